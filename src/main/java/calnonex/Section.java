/*
 * The eight content sections a layout rotation can show, MAIN first.
 */
package calnonex;

public enum Section {
    MAIN,
    GALLERY,
    LECTURES,
    TRANSACTIONS,
    VIDEO,
    CAMPAIGN,
    ANNOUNCEMENTS,
    EVENTS
}
