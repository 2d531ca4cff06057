#!/usr/bin/env python3
"""Stand-in for the player server, for local runs and tests; not the real server.

It answers the routes the app calls, built from one JSON data file that a person edits
(stubs/server_data.json: mosque, prayer settings, layout and visual settings, announcements,
campaigns, lectures, events, finance, media, open pairing codes, time simulation, PIN reset,
release). A change to that file is served on the next sync.

    python3 stubs/player_server.py --port 8765 [--data stubs/server_data.json]

Point the app at http://127.0.0.1:8765/api/v1. Routes:
    POST /api/v1/player/pair       {"code", "device_id"}  -> token and device, 422 for a code not open
    POST /api/v1/player/reclaim    {"device_id"}          -> new token, 404 for an unknown device
    POST /api/v1/player/unpair     Bearer                 -> drops that token
    GET  /api/v1/player/full-sync  Bearer                 -> the data as a full sync
    GET  /api/v1/player/sync?since=...  Bearer            -> "unchanged" or the data
    POST /api/v1/player/heartbeat  Bearer                 -> records the device and its events
    GET  /downloads/motions-player.json, the APK it names, and /media/... files
Devices and tokens made by pairing are kept in <data>.state.json, heartbeat events in
<data>.events.jsonl. Media files under /media/ that the data names (.png, .wav) and the APK are made
as small placeholders beside the data file when missing. Python 3 standard library only.
"""

import argparse
import copy
import datetime
import hashlib
import json
import math
import mimetypes
import os
import secrets
import struct
import sys
import threading
import time
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

API = "/api/v1/player/"
MANIFEST = "/downloads/motions-player.json"
# The keys of the data file that make up a sync's "data" (FullSyncData).
SYNC_KEYS = ("mosque", "prayer_settings", "prayer_overrides", "marquees", "lectures", "announcements",
             "player_settings", "assets", "duty_today", "campaigns", "finance_summary", "events")


def now_iso():
    return datetime.datetime.now(datetime.timezone.utc).isoformat(timespec="milliseconds")


def sha256_file(path):
    with open(path, "rb") as f:
        return hashlib.sha256(f.read()).hexdigest()


def write_json(path, value):
    tmp = path + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(value, f, ensure_ascii=False, indent=2)
    os.replace(tmp, path)


def png_bytes(width, height, rgb):
    """A solid-colour RGB PNG."""
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def write_tone(path, hz, seconds=2, rate=16000):
    """A mono 16-bit WAV sine tone that fades out."""
    frames = seconds * rate
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(9000 * (1 - i / frames) * math.sin(2 * math.pi * hz * i / rate)))
                               for i in range(frames)))


def media_paths(value):
    """Every "/media/..." string in a piece of the data."""
    if isinstance(value, dict):
        value = list(value.values())
    if isinstance(value, list):
        return {p for v in value for p in media_paths(v)}
    return {value} if isinstance(value, str) and value.startswith("/media/") else set()


class Store:
    """The data file (read again when it changes), the state file and the events file."""

    def __init__(self, data_path):
        self.path = os.path.abspath(data_path)
        self.root = os.path.dirname(self.path)
        stem = os.path.splitext(self.path)[0]
        self.state_path = stem + ".state.json"
        self.events_path = stem + ".events.jsonl"
        self.lock = threading.Lock()
        self.mtime = None
        self.data = {}
        self.digest = None
        self.synced_at = None
        self.state = {"devices": [], "used_codes": []}
        if os.path.exists(self.state_path):
            with open(self.state_path, encoding="utf-8") as f:
                self.state = json.load(f)
        self.load()

    def load(self):
        """Reads the data file again when its mtime changed; new sync content is a new version."""
        mtime = os.stat(self.path).st_mtime_ns
        if mtime == self.mtime:
            return
        try:
            with open(self.path, encoding="utf-8") as f:
                data = json.load(f)
        except ValueError as e:  # half-saved by its editor: keep serving the last good data
            print("data file not read: %s" % e, file=sys.stderr)
            return
        self.mtime, self.data = mtime, data
        content = json.dumps({k: data.get(k) for k in SYNC_KEYS}, sort_keys=True).encode()
        digest = hashlib.sha256(content).hexdigest()
        if digest != self.digest:
            self.digest, self.synced_at = digest, now_iso()
            print("data version %s (%s)" % (self.synced_at, digest[:12]), file=sys.stderr)
        self.make_placeholders()

    def file(self, url_path):
        """The file beside the data file for a URL path such as /media/a.png, or None."""
        path = os.path.normpath(os.path.join(self.root, url_path.lstrip("/")))
        return path if path.startswith(self.root + os.sep) else None

    def apk_path(self):
        return self.file(self.data["release"].get("apk", "downloads/motions-player.apk"))

    def make_placeholders(self):
        for url_path in sorted(media_paths({k: self.data.get(k) for k in SYNC_KEYS})):
            path = self.file(url_path)
            if path is None or os.path.exists(path) or not path.endswith((".png", ".wav")):
                continue
            os.makedirs(os.path.dirname(path), exist_ok=True)
            seed = hashlib.md5(url_path.encode()).digest()
            if path.endswith(".png"):  # a colour of its own for each name, dark enough for white text
                with open(path, "wb") as f:
                    f.write(png_bytes(640, 360, [40 + b % 100 for b in seed[:3]]))
            else:
                write_tone(path, 330 + seed[0] * 2)
            print("made placeholder %s" % path, file=sys.stderr)
        if self.data.get("release") and not os.path.exists(self.apk_path()):
            os.makedirs(os.path.dirname(self.apk_path()), exist_ok=True)
            with open(self.apk_path(), "wb") as f:
                f.write(b"Placeholder for the app's APK, made by stubs/player_server.py.\n")

    def save_state(self):
        write_json(self.state_path, self.state)

    def device_by(self, key, value):
        """The device whose `key` ("token" or "device_id") is `value`, or None."""
        for device in self.state["devices"]:
            if value and (value in device["tokens"] if key == "token" else device[key] == value):
                return device
        return None

    def issue_token(self, device):
        token = secrets.token_hex(24)
        device["tokens"].append(token)
        self.save_state()
        return {"data": {"token": token, "device": {k: device[k] for k in ("id", "name", "device_id", "status")}},
                "message": ""}

    def sync_data(self, origin):
        """The data file's sync part, with URL paths made absolute and asset sizes filled in."""
        data = {k: copy.deepcopy(self.data[k]) for k in SYNC_KEYS if k in self.data}

        def absolute(url):
            return origin + url if isinstance(url, str) and url.startswith("/") else url
        for asset in data.get("assets", []):
            path = self.file(asset.get("url", ""))
            if path and os.path.isfile(path):
                asset.setdefault("size", os.path.getsize(path))
                asset.setdefault("checksum", sha256_file(path))
            asset["url"] = absolute(asset.get("url"))
        visual = data.get("player_settings", {}).get("visual", {})
        if "logo_url" in visual:
            visual["logo_url"] = absolute(visual["logo_url"])
        visual["backgrounds"] = {k: absolute(v) for k, v in visual.get("backgrounds", {}).items()}
        for campaign in data.get("campaigns", []):
            campaign["cover_url"] = absolute(campaign.get("cover_url"))
        return data


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    store = None

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def handle_request(self, method):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        with self.store.lock:
            try:
                self.store.load()
                if url.path.startswith(API):
                    route = getattr(self, "%s_%s" % (method.lower(), url.path[len(API):].replace("-", "_")), None)
                    if route is None:
                        return self.send_json(404, {"message": "Not found."})
                    body = json.loads(raw or b"{}")
                    return route(body if isinstance(body, dict) else {}, parse_qs(url.query))
                if method == "GET" and url.path == MANIFEST:
                    return self.manifest()
                path = self.store.file(url.path)
                if method == "GET" and path and os.path.relpath(path, self.store.root).split(os.sep)[0] in ("media", "downloads"):
                    return self.send_file(path)
                self.send_json(404, {"message": "Not found."})
            except ValueError:
                self.send_json(400, {"message": "Body is not JSON."})

    def send_json(self, status, value):
        body = json.dumps(value, ensure_ascii=False).encode()
        self.send_bytes(status, body, "application/json")

    def send_bytes(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.send_json(404, {"message": "Not found."})
        with open(path, "rb") as f:
            body = f.read()
        kind = "application/vnd.android.package-archive" if path.endswith(".apk") else mimetypes.guess_type(path)[0]
        self.send_bytes(200, body, kind or "application/octet-stream")

    def origin(self):
        return "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)

    def device(self):
        """The device whose token the Authorization header carries, or None."""
        auth = self.headers.get("Authorization", "")
        token = auth[7:].strip() if auth.startswith("Bearer ") else ""
        return self.store.device_by("token", token)

    def unauthorized(self):
        self.send_json(401, {"message": "Unauthenticated."})

    # --- routes: post_<name> / get_<name> for /api/v1/player/<name> ---

    def post_pair(self, body, query):
        code = str(body.get("code", "")).strip()
        device_id = str(body.get("device_id", "")).strip()
        entry = next((c for c in self.store.data.get("pairing_codes", []) if str(c.get("code")) == code), None)
        if entry is None or code in self.store.state["used_codes"] or not device_id:
            return self.send_json(422, {"message": "Kode pairing tidak valid.",
                                        "errors": {"code": ["Kode pairing tidak valid atau sudah dipakai."]}})
        device = self.store.device_by("device_id", device_id)
        if device is None:
            device = {"id": max([d["id"] for d in self.store.state["devices"]] + [0]) + 1,
                      "device_id": device_id, "status": "active", "tokens": []}
            self.store.state["devices"].append(device)
        device["name"] = entry.get("name")
        self.store.state["used_codes"].append(code)
        self.send_json(200, self.store.issue_token(device))

    def post_reclaim(self, body, query):
        device = self.store.device_by("device_id", str(body.get("device_id", "")).strip())
        if device is None:
            return self.send_json(404, {"message": "Perangkat belum terdaftar."})
        self.send_json(200, self.store.issue_token(device))

    def post_unpair(self, body, query):
        device = self.device()
        if device is None:
            return self.unauthorized()
        device["tokens"].remove(self.headers["Authorization"][7:].strip())
        self.store.save_state()
        self.send_json(200, {"message": "Perangkat dilepas."})

    def get_full_sync(self, body, query):
        device = self.device()
        if device is None:
            return self.unauthorized()
        device["synced_at"] = self.store.synced_at
        self.store.save_state()
        self.send_json(200, {"data": self.store.sync_data(self.origin()), "synced_at": self.store.synced_at,
                             "message": ""})

    def get_sync(self, body, query):
        device = self.device()
        if device is None:
            return self.unauthorized()
        device["synced_at"] = self.store.synced_at
        self.store.save_state()
        if query.get("since", [None])[0] == self.store.synced_at:
            return self.send_json(200, {"data": None, "unchanged": True, "synced_at": self.store.synced_at,
                                        "message": ""})
        self.send_json(200, {"data": self.store.sync_data(self.origin()), "unchanged": False,
                             "synced_at": self.store.synced_at, "message": ""})

    def post_heartbeat(self, body, query):
        device = self.device()
        if device is None:
            return self.unauthorized()
        device["last_seen"] = now_iso()
        for key in ("app_version", "device_info", "simulation", "clock_skew_s", "pin_reset_ack"):
            if key in body:
                device[key] = body[key]
        events = body.get("events") or []
        with open(self.store.events_path, "a", encoding="utf-8") as f:
            for event in events:
                f.write(json.dumps(dict(event, device=device["id"], received_at=device["last_seen"]),
                                   ensure_ascii=False) + "\n")
        self.store.save_state()
        reset_id = self.store.data.get("reset_pin_id")
        reply = {"needs_resync": device.get("synced_at") != self.store.synced_at,
                 "time_simulation": self.store.data.get("time_simulation"),
                 "server_time": int(time.time() * 1000),
                 "reset_pin": reset_id is not None and device.get("pin_reset_ack") != reset_id}
        if reply["reset_pin"]:
            reply["reset_pin_id"] = reset_id
        self.send_json(200, {"data": reply, "message": ""})

    def manifest(self):
        release = self.store.data.get("release")
        if not release:
            return self.send_json(404, {"message": "Belum ada rilis."})
        apk = self.store.apk_path()
        self.send_json(200, {"version_code": release["version_code"], "version_name": release.get("version_name", ""),
                             "url": "/" + os.path.relpath(apk, self.store.root).replace(os.sep, "/"),
                             "sha256": release.get("sha256") or sha256_file(apk), "size_bytes": os.path.getsize(apk),
                             "min_sdk": release.get("min_sdk", 0), "paused": release.get("paused", False)})


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the player server (local runs and tests).")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "server_data.json"))
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("player server stand-in on http://127.0.0.1:%d/api/v1 (data %s)" % (args.port, Handler.store.path),
          file=sys.stderr)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
