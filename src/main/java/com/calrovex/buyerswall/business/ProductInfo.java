/*
 * Holds one product listing as a flat record of text values. The values cover identity, who added
 * it and when, image file names and folders, pricing, units, catalogue codes, department and
 * section, and feature data. Every value is kept as a String, including counts, prices,
 * identifiers and dates, so callers parse them when they need numbers or dates. The single
 * constructor fills every field at once by position, and each field then has a getter and setter
 * pair that reads or replaces it without checks.
 */
package com.calrovex.buyerswall.business;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, because none is transient and each is a String,
 * which is itself serializable. No serialVersionUID is declared, so the JVM computes one from the
 * class shape. Adding, removing or renaming a field changes that computed id, and instances
 * serialized before the change then fail to deserialize.
 */
public class ProductInfo implements Serializable {

    // class fields
    String RowNum="", BusinessXProductId="", BusinessId="",ProductId="",ProductDescription="", AddedBy="", AddedByName="", AddedDate="", PhotoCount="", ThumbImageName="", OriginalImageName="",
            MobileMidImageName="", WebMidImageName="", DefaultImageId="", ProductName="", ProductTags="", ProductImages="", ImageFolderName="",
            BrandId="", ManufacturerId="",UnitPriceCurrencyId="",UnitId="",PackageQty="",Dimension="",Color="",
            UnitValue="",UnitPrice="",SaleRate="",ProductMRP="",DiscountType="",Discount="",PerUnitPrice="",BrandName="",
        ManufacturerName="",CurrencyNameSymbol="",UnitName="",ImageFolderNameMaster="",MobileMidImageNameMaster="",ProductBarcode="",ProductASINNo="",ProductSKUNumber="",MPN="",
        Model="",PerUnitId="",PerUnitValue="",ReleaseDate="",DepartmentId="",SectionId="",AdminCopiedImage="",PerUnitName="",DepartmentName="",SectionName="", AdminImage="", hasFeatures="", Features="";

    /**
     * Takes one String per field in the same order as the field declarations. All 55 parameters
     * share one type, so a call that swaps two arguments still compiles and silently stores values
     * in the wrong fields. It is the only constructor, so the empty-string initializers above are
     * replaced on every construction. A null argument leaves that field null, and its getter then
     * returns null rather than an empty string.
     */
    public ProductInfo(String rowNum, String businessXProductId, String businessId, String productId, String productDescription, String addedBy, String addedByName, String addedDate
            , String photoCount, String thumbImageName, String originalImageName, String mobileMidImageName, String webMidImageName, String defaultImageId
            , String productName, String productTags, String productImages, String imageFolderName, String brandId, String manufacturerId, String unitPriceCurrencyId, String unitId
            , String packageQty, String dimension, String color, String unitValue, String unitPrice, String saleRate, String productMRP, String discountType, String discount
            , String perUnitPrice, String brandName, String manufacturerName, String currencyNameSymbol, String unitName, String imageFolderNameMaster, String mobileMidImageNameMaster
            , String productBarcode, String productASINNo, String productSKUNumber, String mpn, String model, String perUnitId, String perUnitValue, String releaseDate
            , String departmentId, String sectionId, String adminCopiedImage, String perUnitName, String departmentName, String sectionName, String adminImage, String hasFeatures, String features) {
        // Each field name differs from its parameter only by the case of the first letter, so
        // these unqualified assignments reach the fields and not the parameters; mpn is the one
        // that maps to an all-capital field, MPN.
        RowNum = rowNum; BusinessXProductId=businessXProductId; BusinessId=businessId; ProductId=productId; ProductDescription=productDescription; AddedBy=addedBy; AddedByName=addedByName; AddedDate=addedDate;
        PhotoCount = photoCount; ThumbImageName = thumbImageName; OriginalImageName = originalImageName; MobileMidImageName = mobileMidImageName; WebMidImageName = webMidImageName;
        DefaultImageId = defaultImageId; ProductName = productName; ProductTags = productTags; ProductImages = productImages; ImageFolderName = imageFolderName;
        BrandId = brandId; ManufacturerId = manufacturerId; UnitPriceCurrencyId = unitPriceCurrencyId; UnitId = unitId; PackageQty = packageQty; Dimension = dimension;
        Color = color; UnitValue = unitValue; UnitPrice = unitPrice; SaleRate = saleRate; ProductMRP = productMRP; DiscountType = discountType; Discount = discount;
        PerUnitPrice = perUnitPrice; BrandName = brandName; ManufacturerName = manufacturerName; CurrencyNameSymbol = currencyNameSymbol; UnitName = unitName;
        ImageFolderNameMaster = imageFolderNameMaster; MobileMidImageNameMaster = mobileMidImageNameMaster; ProductBarcode = productBarcode; ProductASINNo = productASINNo;
        ProductSKUNumber = productSKUNumber; MPN = mpn; Model = model; PerUnitId = perUnitId; PerUnitValue = perUnitValue; ReleaseDate = releaseDate; DepartmentId = departmentId;
        SectionId = sectionId; AdminCopiedImage = adminCopiedImage; PerUnitName = perUnitName; DepartmentName = departmentName; SectionName = sectionName; AdminImage=adminImage;
        // hasFeatures is the one field whose name matches its parameter exactly, so the this.
        // prefix is required here. A bare hasFeatures = hasFeatures would assign the parameter to
        // itself and leave the field holding its initial empty string.
        this.hasFeatures=hasFeatures; Features=features;
    }

    /**
     * Each getter returns the stored reference as is, and each setter replaces it with no
     * validation, trimming or null check. So a caller can store null, or text that is not a
     * number, even in a field that holds a price or count. The fields are also package-private, so
     * code in the same package can read or assign them directly without going through these
     * methods.
     */
    public String getRowNum() {
        return RowNum;
    }

    public void setRowNum(String rowNum) {
        RowNum = rowNum;
    }

    public String getBusinessXProductId() {
        return BusinessXProductId;
    }

    public void setBusinessXProductId(String businessXProductId) {
        BusinessXProductId = businessXProductId;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(String businessId) {
        BusinessId = businessId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public void setAddedBy(String addedBy) {
        AddedBy = addedBy;
    }

    public String getAddedByName() {
        return AddedByName;
    }

    public void setAddedByName(String addedByName) {
        AddedByName = addedByName;
    }

    public String getAddedDate() {
        return AddedDate;
    }

    public void setAddedDate(String addedDate) {
        AddedDate = addedDate;
    }

    /**
     * The count comes back as text, and a caller that needs arithmetic must parse it.
     * Integer.parseInt throws NumberFormatException on an empty string and on null, so callers
     * should handle both before converting.
     */
    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String photoCount) {
        PhotoCount = photoCount;
    }

    public String getThumbImageName() {
        return ThumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        ThumbImageName = thumbImageName;
    }

    public String getOriginalImageName() {
        return OriginalImageName;
    }

    public void setOriginalImageName(String originalImageName) {
        OriginalImageName = originalImageName;
    }

    public String getMobileMidImageName() {
        return MobileMidImageName;
    }

    public void setMobileMidImageName(String mobileMidImageName) {
        MobileMidImageName = mobileMidImageName;
    }

    public String getWebMidImageName() {
        return WebMidImageName;
    }

    public void setWebMidImageName(String webMidImageName) {
        WebMidImageName = webMidImageName;
    }

    public String getDefaultImageId() {
        return DefaultImageId;
    }

    public void setDefaultImageId(String defaultImageId) {
        DefaultImageId = defaultImageId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductTags() {
        return ProductTags;
    }

    public void setProductTags(String productTags) {
        ProductTags = productTags;
    }

    public String getProductImages() {
        return ProductImages;
    }

    public void setProductImages(String productImages) {
        ProductImages = productImages;
    }

    public String getImageFolderName() {
        return ImageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        ImageFolderName = imageFolderName;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getManufacturerId() {
        return ManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        ManufacturerId = manufacturerId;
    }

    public String getUnitPriceCurrencyId() {
        return UnitPriceCurrencyId;
    }

    public void setUnitPriceCurrencyId(String unitPriceCurrencyId) {
        UnitPriceCurrencyId = unitPriceCurrencyId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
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

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getUnitValue() {
        return UnitValue;
    }

    public void setUnitValue(String unitValue) {
        UnitValue = unitValue;
    }

    /**
     * Prices, sale rates, MRP and discounts are stored exactly as given, with no currency or unit
     * attached. The matching currency id and symbol, and the unit id and name, live in their own
     * fields, so code that formats a price reads those alongside it.
     */
    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getSaleRate() {
        return SaleRate;
    }

    public void setSaleRate(String saleRate) {
        SaleRate = saleRate;
    }

    public String getProductMRP() {
        return ProductMRP;
    }

    public void setProductMRP(String productMRP) {
        ProductMRP = productMRP;
    }

    public String getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(String discountType) {
        DiscountType = discountType;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getPerUnitPrice() {
        return PerUnitPrice;
    }

    public void setPerUnitPrice(String perUnitPrice) {
        PerUnitPrice = perUnitPrice;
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

    public String getImageFolderNameMaster() {
        return ImageFolderNameMaster;
    }

    public void setImageFolderNameMaster(String imageFolderNameMaster) {
        ImageFolderNameMaster = imageFolderNameMaster;
    }

    public String getMobileMidImageNameMaster() {
        return MobileMidImageNameMaster;
    }

    public void setMobileMidImageNameMaster(String mobileMidImageNameMaster) {
        MobileMidImageNameMaster = mobileMidImageNameMaster;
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

    public String getProductSKUNumber() {
        return ProductSKUNumber;
    }

    public void setProductSKUNumber(String productSKUNumber) {
        ProductSKUNumber = productSKUNumber;
    }

    /**
     * The accessor is named getMPN rather than getMpn to match the field. JavaBeans introspection
     * keeps a name whose first two letters are capitals unchanged, so tools that derive property
     * names from accessors see this property as MPN.
     */
    public String getMPN() {
        return MPN;
    }

    public void setMPN(String mpn) {
        MPN = mpn;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getPerUnitId() {
        return PerUnitId;
    }

    public void setPerUnitId(String perUnitId) {
        PerUnitId = perUnitId;
    }

    public String getPerUnitValue() {
        return PerUnitValue;
    }

    public void setPerUnitValue(String perUnitValue) {
        PerUnitValue = perUnitValue;
    }

    /**
     * Release and added dates are raw strings with no format enforced here. Any parsing has to
     * match whatever format the code that built this object used.
     */
    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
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

    public String getAdminCopiedImage() {
        return AdminCopiedImage;
    }

    public void setAdminCopiedImage(String adminCopiedImage) {
        AdminCopiedImage = adminCopiedImage;
    }

    public String getPerUnitName() {
        return PerUnitName;
    }

    public void setPerUnitName(String perUnitName) {
        PerUnitName = perUnitName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getAdminImage() {
        return AdminImage;
    }

    public void setAdminImage(String adminImage) {
        AdminImage = adminImage;
    }

    /**
     * Returns a String, not a boolean, so callers compare the text themselves. Nothing here
     * restricts the value, so an empty string or null is possible.
     */
    public String getHasFeatures() {
        return hasFeatures;
    }

    /**
     * Needs the this. prefix for the same reason as the constructor: the parameter has exactly the
     * field's name and would otherwise shadow it.
     */
    public void setHasFeatures(String hasFeatures) {
        this.hasFeatures = hasFeatures;
    }

    public String getFeatures() {
        return Features;
    }

    /**
     * Stored independently of hasFeatures, so setting one does not update the other. Callers that
     * change the features must keep that flag in step themselves.
     */
    public void setFeatures(String features) {
        Features = features;
    }
}
