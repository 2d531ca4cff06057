package calnonex;

public enum VolumeRampMode {
    NONE,
    SOFT,
    HARD
}
