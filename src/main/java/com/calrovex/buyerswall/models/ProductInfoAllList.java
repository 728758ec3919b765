/*
 * Holds one product record as 33 String fields, filled by a single all-arguments constructor and
 * read or changed through plain getters and setters. Every field, including ids, prices, counts
 * and flags, is kept as text with no parsing, checks or conversion. Callers must therefore
 * interpret values such as isApproved, UnitPrice and ProductImageCount themselves. Implementing
 * Serializable lets an instance be written to an object stream or put into a Bundle or Intent as a
 * Serializable extra.
 */
package com.calrovex.buyerswall.models;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes copies serialized before the change unreadable.
 */
public class ProductInfoAllList implements Serializable {

    /**
     * The "" defaults never survive construction, because the one constructor assigns every field.
     * A null argument therefore leaves that field null, not "".
     */
    String RowNum = "";
    String ProductId = "";
    String ProductName = "";
    String AddedBy = "";
    String AddedDate = "";
    String BrandId = "";
    String DepartmentId = "";
    String SectionId = "";
    String UnitId = "";
    String UnitValue = "";
    String ProductBarcode = "";
    String ProductASINNo = "";
    String isApproved = "";
    String ApprovedBy = "";
    String ApprovedOn = "";
    String UnitPriceCurrencyId = "";
    String UnitPrice = "";
    String MPN = "";
    String Model = "";
    String ManufacturerId = "";
    String Color = "";
    String PackageQty = "";
    String Dimension = "";
    String ProductDescription = "";
    String ProductImageCount = "";
    String hasFeatures = "";
    String BusinessProductImage = "";
    String BrandName = "";
    String ManufacturerName = "";
    String CurrencyNameSymbol = "";
    String UnitName = "";
    String ImageFolderName = "";
    String MobileMidImageName = "";

    /**
     * Takes 33 Strings in field order, so two arguments swapped by mistake still compile and land
     * in the wrong fields. Keep call sites in the parameter order, with imageFolderName and
     * mobileMidImageName last.
     */
    public ProductInfoAllList(String rowNum, String productId, String productName,
                              String addedBy, String addedDate, String brandId,
                              String departmentId, String sectionId, String unitId,
                              String unitValue, String productBarcode, String productASINNo,
                              String isApproved,
                              String approvedBy, String approvedOn, String unitPriceCurrencyId,
                              String unitPrice,
                              String MPN, String model, String manufactureId,
                              String color, String packageQty, String dimension,
                              String productDescription, String productImageCount,
                              String hasFeatures, String businessProductImage,
                              String brandName, String manufacturerName,
                              String currencyNameSymbol, String unitName,String imageFolderName,String mobileMidImageName) {
        RowNum = rowNum;
        ProductId = productId;
        ProductName = productName;
        AddedBy = addedBy;
        AddedDate = addedDate;
        BrandId = brandId;
        DepartmentId = departmentId;
        SectionId = sectionId;
        UnitId = unitId;
        UnitValue = unitValue;
        ProductBarcode = productBarcode;
        ProductASINNo = productASINNo;
        // this. is needed where the parameter has the field's exact name, as for isApproved, MPN
        // and hasFeatures. Without it the parameter would be assigned to itself and the field
        // would keep "".
        this.isApproved = isApproved;
        ApprovedBy = approvedBy;
        ApprovedOn = approvedOn;
        UnitPriceCurrencyId = unitPriceCurrencyId;
        UnitPrice = unitPrice;
        this.MPN = MPN;
        Model = model;
        // The parameter is spelled manufactureId but fills ManufacturerId, which getManufacturerId
        // returns.
        ManufacturerId = manufactureId;
        Color = color;
        PackageQty = packageQty;
        Dimension = dimension;
        ProductDescription = productDescription;
        ProductImageCount = productImageCount;
        this.hasFeatures = hasFeatures;
        BusinessProductImage = businessProductImage;
        BrandName = brandName;
        ManufacturerName = manufacturerName;
        CurrencyNameSymbol = currencyNameSymbol;
        UnitName = unitName;
        ImageFolderName=imageFolderName;
        MobileMidImageName=mobileMidImageName;
    }

    public String getRowNum() {
        return RowNum;
    }

    /**
     * Setters replace the value with no checks; null is accepted and later returned as is by the
     * getter.
     */
    public void setRowNum(String rowNum) {
        RowNum = rowNum;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public void setAddedBy(String addedBy) {
        AddedBy = addedBy;
    }

    public String getAddedDate() {
        return AddedDate;
    }

    public void setAddedDate(String addedDate) {
        AddedDate = addedDate;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public String getUnitValue() {
        return UnitValue;
    }

    public void setUnitValue(String unitValue) {
        UnitValue = unitValue;
    }

    public String getProductBarcode() {
        return ProductBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        ProductBarcode = productBarcode;
    }

    public String getProductASINNo() {
        return ProductASINNo;
    }

    public void setProductASINNo(String productASINNo) {
        ProductASINNo = productASINNo;
    }

    /**
     * Returns the approval flag as the raw text it was given; no boolean conversion happens here.
     */
    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getApprovedBy() {
        return ApprovedBy;
    }

    public void setApprovedBy(String approvedBy) {
        ApprovedBy = approvedBy;
    }

    public String getApprovedOn() {
        return ApprovedOn;
    }

    public void setApprovedOn(String approvedOn) {
        ApprovedOn = approvedOn;
    }

    public String getUnitPriceCurrencyId() {
        return UnitPriceCurrencyId;
    }

    public void setUnitPriceCurrencyId(String unitPriceCurrencyId) {
        UnitPriceCurrencyId = unitPriceCurrencyId;
    }

    /**
     * Returns the price text unparsed. Callers needing a number must parse it and handle "", null
     * or non-numeric text themselves.
     */
    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getMPN() {
        return MPN;
    }

    public void setMPN(String MPN) {
        this.MPN = MPN;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getManufacturerId() {
        return ManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        ManufacturerId = manufacturerId;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getPackageQty() {
        return PackageQty;
    }

    public void setPackageQty(String packageQty) {
        PackageQty = packageQty;
    }

    public String getDimension() {
        return Dimension;
    }

    public void setDimension(String dimension) {
        Dimension = dimension;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    /**
     * Returns the count as text. Integer.parseInt on null, "" or non-digits throws
     * NumberFormatException, so callers must guard that parse.
     */
    public String getProductImageCount() {
        return ProductImageCount;
    }

    public void setProductImageCount(String productImageCount) {
        ProductImageCount = productImageCount;
    }

    /**
     * Returns the feature flag as raw text, not a boolean.
     */
    public String getHasFeatures() {
        return hasFeatures;
    }

    public void setHasFeatures(String hasFeatures) {
        this.hasFeatures = hasFeatures;
    }

    public String getBusinessProductImage() {
        return BusinessProductImage;
    }

    public void setBusinessProductImage(String businessProductImage) {
        BusinessProductImage = businessProductImage;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getManufacturerName() {
        return ManufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        ManufacturerName = manufacturerName;
    }

    public String getCurrencyNameSymbol() {
        return CurrencyNameSymbol;
    }

    public void setCurrencyNameSymbol(String currencyNameSymbol) {
        CurrencyNameSymbol = currencyNameSymbol;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * Getters hand back the stored String itself. Strings are immutable, so callers cannot alter
     * the field through it; only the setters change it.
     */
    public String getImageFolderName() {
        return ImageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        ImageFolderName = imageFolderName;
    }

    public String getMobileMidImageName() {
        return MobileMidImageName;
    }

    public void setMobileMidImageName(String mobileMidImageName) {
        MobileMidImageName = mobileMidImageName;
    }
}
