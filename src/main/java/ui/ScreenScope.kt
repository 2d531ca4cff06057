package ui

/** The scope a screen's content runs in; GalleryContentLambda's kind-4 form takes it and ignores it. */
interface ScreenScope
