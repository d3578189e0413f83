package vn.oblatro.fframeandroid.model;

/**
 * Holds an asset's original name, its icon's drawable id, and a flattened file name.
 */
public class AssetEntry {
    String name;
    public boolean selected;
    int icon;
    public String fileName;
    public AssetEntry(String name,int icon) {
        this.name = name;
        this.icon=icon;
        // Slashes and spaces become underscores, so "a b/c.png" gives "a_b_c.png". A null name
        // throws here.
        this.fileName=name.replace("/","_").replace(" ","_");
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
