/*
 * Immutable record of one promoted app, set once in the constructor; AppListAdapter shows its name
 * and loads its icon from the icon URL.
 */
package promo;

// One app of the promo server's list: its name, its store link and its icon's URL
public final class AppItem {
    public final String name;
    public final String link;
    public final String icon;

    public AppItem(String name, String link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
    }
}
