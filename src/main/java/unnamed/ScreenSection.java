/*
 * Five named screen regions, with no data or behaviour of their own.
 */
package unnamed;

public enum ScreenSection {
    TopBar,
    MainContent,
    Snackbar,
    Fab,
    BottomBar;

}
