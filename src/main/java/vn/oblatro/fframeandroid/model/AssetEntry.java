package vn.oblatro.fframeandroid.model;

/**
 * Holds an asset's original name, its position, and a flattened file name.
 */
public class AssetEntry {
    String name;
    public boolean selected;
    int index;
    public String fileName;
    public AssetEntry(String fileName,int index) {
        this.name = fileName;
        this.index=index;
        // Slashes and spaces become underscores, so "a b/c.png" gives "a_b_c.png". A null name
        // throws here.
        this.fileName=fileName.replace("/","_").replace(" ","_");
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
