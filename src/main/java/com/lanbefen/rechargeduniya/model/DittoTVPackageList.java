/*
 * Read-only package entry built in one constructor call. It has no setters, so a changed package
 * needs a new instance.
 */
package com.lanbefen.rechargeduniya.model;

public class DittoTVPackageList {

    private int PackageID;
    /**
     * Charge and margin are kept as strings, so any arithmetic needs parsing first. Only the id is
     * numeric.
     */
    private String  PackageName, PackageCharge, PackageMargin;

    public DittoTVPackageList(int packageID, String packageName, String packageCharge, String packageMargin) {
        PackageID = packageID;
        PackageName = packageName;
        PackageCharge = packageCharge;
        PackageMargin = packageMargin;
    }

    public String getPackageCharge() {
        return PackageCharge;
    }

    public String getPackageMargin() {
        return PackageMargin;
    }

    public int getPackageID() {
        return PackageID;
    }

    public String getPackageName() {
        return PackageName;
    }
}
