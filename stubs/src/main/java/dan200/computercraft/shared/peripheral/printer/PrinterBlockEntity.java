package dan200.computercraft.shared.peripheral.printer;

/**
 * Stand-in for CC: Tweaked's printer: it keeps the title of the page it prints.
 */
public class PrinterBlockEntity {
    private String pageTitle = "";

    private void setPageTitle(String title) { pageTitle = title; }
    public String getPageTitle() { return pageTitle; }
}
