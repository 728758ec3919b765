/*
 * Holds one product record as plain text, covering its identifiers, pricing, discount, seller,
 * unit and image file names, with no logic of its own. Every field is a non-null String, so
 * callers must parse prices, counts and dates themselves.
 */
package com.calrovex.buyerswall.models

import java.io.Serializable

/**
 * No parameter has a default, so every constructor call supplies all fields. Since they are var,
 * equals and hashCode change after mutation, which matters for instances kept as map keys or in
 * sets. Serializable lets the object travel through Java serialization.
 */
data class Sellers(
    var ProductId: String,
    var ProductName: String,
    var BrandId: String,
    var DepartmentId: String,
    var SectionId: String,
    var ProductBarcode: String,
    var ProductASINNo: String,
    var MPN: String,
    var Model: String,
    var ManufacturerId: String,
    var Color: String,
    var UnitId: String,
    var UnitValue: String,
    var PackageQty: String,
    var Dimension: String,
    var ReleaseDate: String,
    var ProductImageCount: String,
    var hasFeatures: String,
    var BusinessXProductId: String,
    var BusinessId: String,
    var AddedDate: String,
    var PhotoCount: String,
    var ThumbImageName: String,
    var OriginalImageName: String,
    var MobileMidImageName: String,
    var WebMidImageName: String,
    var DefaultImageId: String,
    var WebMaxImageName: String,
    var ProductSKUNumber: String,
    var CurrencyId: String,
    var SaleRate: String,
    var ProductMRP: String,
    var DiscountType: String,
    var Discount: String,
    var PerUnitPrice: String,
    var BusinessName: String,
    var AreaName: String,
    var ImageFolderName: String,
    var Sequence: String,
    var BusinessProductImage: String,
    var BrandName: String,
    var ManufacturerName: String,
    var CurrencyNameSymbol: String,
    var UnitName: String,
    var ImageFolderNameMaster: String,
    var MobileMidImageNameMaster: String
) : Serializable
