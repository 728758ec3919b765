package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;
import static com.calrovex.buyerswall.stub.ReferenceActions.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's products that businesses list ("products": one row per business product,
 * its ProductId shared by every business that lists a product of the same name), their photos
 * ("product_images"), features ("product_features"), product search with the sellers of a product,
 * and shopping lists ("shopping_lists") compared across the shops that sell their products.
 * Businesses are rows of "businesses" (BusinessId, BusinessName, owner ProfileId, CountryId ...
 * AreaId).
 */
final class ProductActions {
    private ProductActions() {
    }

    /** Every key that the app's product readers read. */
    private static final String[] KEYS = ("RowNum BusinessXProductId BusinessId ProductId ProductDescription AddedBy AddedByName AddedDate "
            + "PhotoCount ThumbImageName OriginalImageName MobileMidImageName WebMidImageName WebMaxImageName DefaultImageId ProductName "
            + "ProductTags ProductImages ImageFolderName BrandId ManufacturerId UnitPriceCurrencyId CurrencyId UnitId PackageQty Dimension "
            + "Color UnitValue UnitPrice SaleRate ProductMRP DiscountType Discount PerUnitPrice BrandName ManufacturerName "
            + "CurrencyNameSymbol UnitName ImageFolderNameMaster MobileMidImageNameMaster ProductBarcode ProductASINNo ProductSKUNumber "
            + "MPN Model PerUnitId PerUnitValue ReleaseDate DepartmentId SectionId AdminCopiedImage PerUnitName DepartmentName "
            + "SectionName AdminImage hasFeatures Features isApproved ApprovedBy ApprovedOn ProductImageCount BusinessProductImage "
            + "BusinessName Sequence").split(" ");
    /** Posted field -> stored key, for addupdateproduct and addproduct. */
    private static final String[] FIELDS = ("ProductName ProductName ProductDescription ProductDescription ProductBarcode ProductBarcode "
            + "ProductASINNo ProductASINNo ProductSKUNumber ProductSKUNumber Currency UnitPriceCurrencyId SaleRate SaleRate "
            + "ProductMRP ProductMRP ManufacturerId ManufacturerId ManufacturerName ManufacturerName BrandId BrandId BrandName BrandName "
            + "DepartmentId DepartmentId DepartmentName DepartmentName SectionId SectionId SectionName SectionName Unit UnitId "
            + "UnitValue UnitValue PerUnitPrice PerUnitPrice MPN MPN Model Model Color Color PackageQty PackageQty Dimension Dimension "
            + "DiscountType DiscountType Discount Discount PerUnit PerUnitId PerUnitValue PerUnitValue ReleaseDate ReleaseDate "
            + "Tags Tags ProductDeptSec ProductDeptSec").split(" ");

    static void register(BackendServer server) {
        server.on("getmanufacturermaster", (request, store) -> list(store.reference("manufacturers")));
        server.on("getbrandmaster", (request, store) -> list(store.reference("brands")));
        server.on("getproductdepartmentmaster", (request, store) -> list(store.reference("departments")));
        server.on("getsectionmaster", (request, store) -> {
            List<Map<String, Object>> sections = store.where("sections", "DepartmentId", request.get("DepartmentId"));
            return sections.isEmpty() ? failure("No sections for department " + request.get("DepartmentId")) : list(sections);
        });
        server.on("getbusinessandproducttagautocomplete", (request, store) -> tagsLike(store, request.get("SearchText"), false));
        server.on("gettagsearchcombined", (request, store) -> tagsLike(store, request.get("SearchText"), true));
        server.on("addupdateproduct", ProductActions::save);
        server.on("addproduct", ProductActions::save);
        server.on("getbusinessproducts", (request, store) -> {
            if (store.find("businesses", "BusinessId", request.get("BusinessId")) == null) return failure("No such business");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> product : store.where("products", "BusinessId", request.get("BusinessId"))) rows.add(out(store, product));
            return list(rows);
        });
        server.on("getproductdetailstoedit", (request, store) -> details(request, store));
        server.on("getproductdetails", (request, store) -> details(request, store));
        server.on("add_product_image", (request, store) -> {
            Map<String, Object> product = owned(request, store);
            if (product == null || request.all("ImageData").isEmpty()) return failure("No product or no image");
            String imageId = "";
            for (Object data : request.all("ImageData")) imageId = addImage(store, product, (byte[]) data);
            return ok("ImageId", imageId);
        });
        server.on("deleteproductimage", (request, store) -> {
            Map<String, Object> product = owned(request, store);
            Map<String, Object> image = product == null ? null : image(store, product, request.get("ImageId"));
            if (image == null) return failure("No such image");
            store.table("product_images").remove(image);
            List<Map<String, Object>> left = store.where("product_images", "BusinessXProductId", request.get("BusinessXProductId"));
            if ("1".equals(image.get("isDefaultImage")) && !left.isEmpty()) left.get(0).put("isDefaultImage", "1");
            return ok();
        });
        server.on("setdefaultproductimage", (request, store) -> {
            Map<String, Object> product = owned(request, store);
            Map<String, Object> image = product == null ? null : image(store, product, request.get("ImageId"));
            if (image == null) return failure("No such image");
            for (Map<String, Object> other : store.where("product_images", "BusinessXProductId", request.get("BusinessXProductId"))) {
                other.put("isDefaultImage", other == image ? "1" : "0");
            }
            return ok();
        });
        server.on("deleteproduct", (request, store) -> {
            Map<String, Object> product = owned(request, store);
            if (product == null) return failure("No such product");
            store.table("products").remove(product);
            store.table("product_images").removeAll(store.where("product_images", "BusinessXProductId", request.get("BusinessXProductId")));
            return ok();
        });
        server.on("addproductmasterxfeature", (request, store) -> {
            String productId = request.get("ProductId");
            if (store.find("products", "ProductId", productId) == null) return failure("No such product");
            List<Map<String, Object>> features = store.where("product_features", "ProductId", productId);
            List<Map<String, Object>> kept = new ArrayList<>();
            for (String entry : request.get("ProductFeatures").split("#")) {
                int at = entry.indexOf('@');
                if (at < 0 || entry.substring(at + 1).trim().isEmpty()) continue;
                Map<String, Object> feature = store.find("product_features", "FeatureId", entry.substring(0, at));
                if (feature == null || !features.contains(feature)) feature = store.insert("product_features", "FeatureId", store.newId(), "ProductId", productId);
                feature.put("FeatureName", entry.substring(at + 1).trim());
                kept.add(feature);
            }
            features.removeAll(kept);
            store.table("product_features").removeAll(features);
            return ok();
        });
        server.on("getproductxfeature", (request, store) -> list(store.where("product_features", "ProductId", request.get("ProductId"))));
        server.on("loadmoresearchproduct", ProductActions::search);
        server.on("loadsearchedproductdetails", (request, store) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> product : store.where("products", "ProductId", request.get("ProductId"))) {
                if (inPlace(store, product, request)) rows.add(out(store, product));
            }
            return rows.isEmpty() ? failure("No sellers") : list(rows);
        });
        registerLists(server);
    }

    /**
     * Shopping lists: rows of "shopping_lists" (ShoppingListId, ShoppingListName, ProfileId, AddedOn, Products = product ids).
     * My lists in a place are those with a product sold there (or none yet).
     */
    private static void registerLists(BackendServer server) {
        server.on("myshoppinglists", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> list : store.where("shopping_lists", "ProfileId", String.valueOf(profile.get("ProfileId")))) {
                boolean sold = ids(list).isEmpty();
                for (String id : ids(list)) {
                    for (Map<String, Object> product : store.where("products", "ProductId", id)) sold |= inPlace(store, product, request);
                }
                if (!sold) continue;
                rows.add(Store.row("ShoppingListId", list.get("ShoppingListId"), "ShoppingListName", list.get("ShoppingListName"),
                        "ProfileId", list.get("ProfileId"), "AddedOn", list.get("AddedOn"), "ProductCount", String.valueOf(ids(list).size()),
                        "status", "1", "isActive", "1"));
            }
            return list(rows);
        });
        server.on("get_product_name_shopping_list_autocomplete", (request, store) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> product : masters(store).values()) {
                if (String.valueOf(product.get("ProductName")).toLowerCase().contains(request.get("SearchText").toLowerCase())) {
                    rows.add(Store.row("ProductName", product.get("ProductName"), "ProductId", product.get("ProductId")));
                }
            }
            return rows.isEmpty() ? failure("No products") : ok("dtData", Store.row("dtData", rows));
        });
        server.on("get_shopping_list_product", (request, store) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> section : store.reference("sections")) {
                Map<String, Object> parent = store.find("sections", "SectionId", String.valueOf(section.get("ParentSectionId")));
                StringBuilder products = new StringBuilder();
                for (Map<String, Object> product : masters(store).values()) {
                    if (section.get("SectionId").equals(product.get("SectionId"))) {
                        products.append(products.length() > 0 ? "~" : "").append(product.get("ProductId")).append(':').append(product.get("ProductName"));
                    }
                }
                rows.add(Store.row("DepartmentId", section.get("DepartmentId"), "DepartmentName", name(store, "departments", "DepartmentId",
                        section.get("DepartmentId"), "DepartmentName"), "SectionId", section.get("SectionId"), "ParentSectionId",
                        section.get("ParentSectionId"), "SectionName", section.get("SectionName"), "LVL_1", parent == null ? section.get("SectionName")
                        : parent.get("SectionName"), "LVL_2", parent == null ? "" : section.get("SectionName"), "ProductName", products.toString()));
            }
            return list(rows);
        });
        server.on("addshoppinglist", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            if (request.get("ShoppingListName").isEmpty()) return failure("ShoppingListName is required");
            for (String id : request.get("SelectedProducts").split(",")) {
                if (!id.isEmpty() && !masters(store).containsKey(id)) return failure("No product " + id);
            }
            Map<String, Object> list = "0".equals(request.get("ShoppingListId")) ? store.insert("shopping_lists", "ShoppingListId", store.newId(),
                    "ProfileId", profile.get("ProfileId"), "AddedOn", java.time.LocalDate.now().toString()) : myList(request, store);
            if (list == null) return failure("No such shopping list");
            list.put("ShoppingListName", request.get("ShoppingListName"));
            list.put("Products", request.get("SelectedProducts"));
            return ok("ShoppingListId", list.get("ShoppingListId"));
        });
        server.on("getshoppinglistdetails", (request, store) -> {
            Map<String, Object> list = myList(request, store);
            if (list == null) return failure("No such shopping list");
            StringBuilder products = new StringBuilder();
            for (String id : ids(list)) {
                Map<String, Object> product = masters(store).get(id);
                products.append(products.length() > 0 ? "," : "").append(product == null ? "" : product.get("ProductName")).append(':').append(id);
            }
            return ok("ShoppingListName", list.get("ShoppingListName"), "ShoppingListProducts", products.toString());
        });
        server.on("deleteshoppinglist", (request, store) -> {
            Map<String, Object> list = myList(request, store);
            if (list == null) return failure("No such shopping list");
            store.table("shopping_lists").remove(list);
            return ok();
        });
        server.on("compareshoppinglist", (request, store) -> {
            Map<String, Object> list = myList(request, store);
            if (list == null) return failure("No such shopping list");
            Map<Object, Map<String, Object>> shops = new LinkedHashMap<>();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> product : store.table("products")) {
                if (!ids(list).contains(String.valueOf(product.get("ProductId"))) || !inPlace(store, product, request)) continue;
                Map<String, Object> business = store.find("businesses", "BusinessId", String.valueOf(product.get("BusinessId")));
                double mrp = number(product.get("ProductMRP")), sale = number(product.get("SaleRate"));
                if (sale == 0) sale = mrp;
                if (mrp < sale) mrp = sale;
                Map<String, Object> shop = shops.computeIfAbsent(business.get("BusinessId"), k -> Store.row("BusinessId", k,
                        "BusinessName", business.get("BusinessName"), "BusinessSerialNumber", text(business.get("BusinessSerialNumber")),
                        "AreaName", text(business.get("AreaName")), "CityName", text(business.get("CityName")),
                        "SubDistrictCountyName", text(business.get("SubDistrictCountyName")), "StateName", text(business.get("StateName")),
                        "CountryName", text(business.get("CountryName")), "ItemCount", 0, "MRPTotal", 0.0, "AMTTotal", 0.0));
                shop.put("ItemCount", (Integer) shop.get("ItemCount") + 1);
                shop.put("MRPTotal", (Double) shop.get("MRPTotal") + mrp);
                shop.put("AMTTotal", (Double) shop.get("AMTTotal") + sale);
                Map<String, Object> row = out(store, product);
                items.add(Store.row("BusinessId", row.get("BusinessId"), "BusinessName", row.get("BusinessName"), "ProductId", row.get("ProductId"),
                        "ProductName", row.get("ProductName"), "UnitPriceCurrencyId", row.get("UnitPriceCurrencyId"), "UnitPrice", row.get("UnitPrice"),
                        "UnitId", row.get("UnitId"), "UnitValue", row.get("UnitValue"), "CurrencyId", row.get("CurrencyId"),
                        "SaleRate", money(sale), "ProductMRP", money(mrp)));
            }
            if (shops.isEmpty()) return failure("No shop sells these products here");
            List<Map<String, Object>> rows = new ArrayList<>(shops.values());
            rows.sort(Comparator.comparing((Map<String, Object> shop) -> -(Integer) shop.get("ItemCount")).thenComparing(shop -> (Double) shop.get("AMTTotal")));
            for (Map<String, Object> shop : rows) {
                double mrp = (Double) shop.get("MRPTotal"), sale = (Double) shop.get("AMTTotal");
                shop.put("ItemCount", String.valueOf(shop.get("ItemCount")));
                shop.put("MRPTotal", money(mrp));
                shop.put("AMTTotal", money(sale));
                shop.put("Saving", money(mrp - sale));
            }
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            Map<String, Object> currency = store.find("currencies", "CurrencyId", String.valueOf(profile.get("CurrencyId")));
            return ok("Currency", currency == null ? store.reference("currencies").get(0).get("CurrencyNameSymbol") : currency.get("CurrencyNameSymbol"),
                    "data", Store.row("dtFinalRet1", rows, "dtShoppingListIL", items));
        });
    }

    private static Map<String, Object> myList(BackendServer.Request request, Store store) {
        Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
        Map<String, Object> list = store.find("shopping_lists", "ShoppingListId", request.get("ShoppingListId"));
        return profile != null && list != null && profile.get("ProfileId").equals(list.get("ProfileId")) ? list : null;
    }

    private static List<String> ids(Map<String, Object> list) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(list.get("Products")).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    /** One product row per ProductId (the first business's). */
    private static Map<String, Map<String, Object>> masters(Store store) {
        Map<String, Map<String, Object>> masters = new LinkedHashMap<>();
        for (Map<String, Object> product : store.table("products")) masters.putIfAbsent(String.valueOf(product.get("ProductId")), product);
        return masters;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** "0" for nothing, else two decimals as the backend's money columns: 12.5 -> "12.50". */
    private static String money(double value) {
        return value == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** addupdateproduct and addproduct: a new product (BusinessXProductId "0") or an update, by the business's owner. */
    private static Object save(BackendServer.Request request, Store store) {
        Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
        Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
        if (business == null || profile == null || !owns(business, profile)) return failure("Not the business's owner");
        String name = request.get("ProductName");
        if (name.isEmpty()) return failure("ProductName is required");
        Map<String, Object> product = "0".equals(request.get("BusinessXProductId")) ? null : owned(request, store);
        if (product == null) {
            if (!"0".equals(request.get("BusinessXProductId"))) return failure("No such product");
            product = store.insert("products", "BusinessXProductId", store.newId(), "BusinessId", business.get("BusinessId"),
                    "AddedBy", profile.get("ProfileId"), "AddedByName", profile.get("ProfileName"),
                    "AddedDate", java.time.LocalDate.now().toString(), "AdminCopiedImage", "0", "isApproved", "1");
        }
        for (int i = 0; i < FIELDS.length; i += 2) {
            if (request.fields.containsKey(FIELDS[i])) product.put(FIELDS[i + 1], request.get(FIELDS[i]));
        }
        Map<String, Object> same = null;
        for (Map<String, Object> other : store.table("products")) {
            if (other != product && name.equalsIgnoreCase(String.valueOf(other.get("ProductName")))) same = other;
        }
        product.put("ProductId", same != null ? same.get("ProductId") : product.containsKey("ProductId") ? product.get("ProductId") : store.newId());
        product.put("UnitPrice", text(product.get("SaleRate")));
        for (String tag : text(product.get("Tags")).split(",")) tagId(store, tag.trim());
        for (Object data : request.all("ImageData")) addImage(store, product, (byte[]) data);
        return ok("BusinessXProductId", product.get("BusinessXProductId"), "ProductId", product.get("ProductId"));
    }

    /** getproductdetails / getproductdetailstoedit: the product's tags and images. */
    private static Object details(BackendServer.Request request, Store store) {
        Map<String, Object> product = product(request, store);
        if (product == null) return failure("No such product");
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String tag : text(product.get("Tags")).split(",")) {
            if (!tag.trim().isEmpty()) tags.add(Store.row("TagId", tagId(store, tag.trim()), "TagName", tag.trim()));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (Map<String, Object> image : store.where("product_images", "BusinessXProductId", request.get("BusinessXProductId"))) {
            Object file = image.get("ImageName");
            images.add(Store.row("ImageId", image.get("ImageId"), "ImageFolderName", folder(store, product), "ThumbImageName", file,
                    "OriginalImageName", file, "MobileMidImageName", file, "WebMidImageName", file,
                    "isDefaultImage", "1".equals(image.get("isDefaultImage")) ? "True" : "False", "BusinessXProductId", image.get("BusinessXProductId")));
        }
        return ok("data", Store.row("dtTags", tags, "dtImages", images));
    }

    /** loadmoresearchproduct: one row per product that a business in the place sells, by name, tag, brand or maker; sorted, paged. */
    private static Object search(BackendServer.Request request, Store store) {
        String text = request.get("SearchText").toLowerCase();
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        Map<String, Double> score = new LinkedHashMap<>();
        String sortBy = request.get("SortBy");
        for (Map<String, Object> product : store.table("products")) {
            String words = (product.get("ProductName") + "," + product.get("Tags") + "," + product.get("BrandName") + "," + product.get("ManufacturerName")).toLowerCase();
            if (!words.contains(text) || !inPlace(store, product, request)) continue;
            String id = String.valueOf(product.get("ProductId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", String.valueOf(product.get("BusinessId")));
            double value = "1".equals(sortBy) ? number(business.get("ThumbUpCount")) : "2".equals(sortBy) ? number(business.get("AvgRating"))
                    : number(product.get("BusinessXProductId"));
            score.merge(id, value, Math::max);
            Map<String, Object> row = out(store, product);
            if (!found.containsKey(id) || "".equals(found.get(id).get("BusinessProductImage")) && !"".equals(row.get("BusinessProductImage"))) found.put(id, row);
        }
        List<Map<String, Object>> rows = new ArrayList<>(found.values());
        Comparator<Map<String, Object>> order = Comparator.comparing(row -> score.get(String.valueOf(row.get("ProductId"))));
        rows.sort("2".equals(request.get("SortOrder")) ? order : order.reversed());
        int perPage = Math.max(1, (int) number(request.get("ItemPerPage")));
        int from = Math.max(0, ((int) number(request.get("PageNo")) - 1) * perPage);
        List<Map<String, Object>> page = new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + perPage + 1, rows.size())));
        for (int i = 0; i < page.size(); i++) page.get(i).put("RowNum", String.valueOf(from + i + 1));
        return list(page);
    }

    /** The product as every reader reads it: stored fields, its images, tags, features and names from the reference data. */
    static Map<String, Object> out(Store store, Map<String, Object> product) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : KEYS) row.put(key, product.containsKey(key) ? String.valueOf(product.get(key)) : key.endsWith("Id") ? "0" : "");
        StringBuilder images = new StringBuilder();
        String file = "";
        List<Map<String, Object>> list = store.where("product_images", "BusinessXProductId", String.valueOf(product.get("BusinessXProductId")));
        for (Map<String, Object> image : list) {
            images.append(image.get("ImageId")).append(":#:").append(image.get("ImageName")).append(',');
            if (file.isEmpty() || "1".equals(image.get("isDefaultImage"))) {
                file = String.valueOf(image.get("ImageName"));
                row.put("DefaultImageId", String.valueOf(image.get("ImageId")));
            }
        }
        for (String key : new String[]{"ThumbImageName", "OriginalImageName", "MobileMidImageName", "WebMidImageName", "WebMaxImageName"}) row.put(key, file);
        row.put("ProductImages", images.toString());
        row.put("PhotoCount", String.valueOf(list.size()));
        row.put("ProductImageCount", "0");
        row.put("ImageFolderName", folder(store, product));
        row.put("BusinessProductImage", file.isEmpty() ? "" : folder(store, product) + "/" + product.get("BusinessId") + "/" + product.get("BusinessXProductId") + "/" + file);
        StringBuilder tags = new StringBuilder();
        for (String tag : text(product.get("Tags")).split(",")) {
            if (!tag.trim().isEmpty()) tags.append(tagId(store, tag.trim())).append(":#:").append(tag.trim()).append(',');
        }
        row.put("ProductTags", tags.toString());
        StringBuilder features = new StringBuilder();
        for (Map<String, Object> feature : store.where("product_features", "ProductId", String.valueOf(product.get("ProductId")))) {
            features.append(feature.get("FeatureId")).append(":#:").append(feature.get("FeatureName")).append(',');
        }
        row.put("Features", features.toString());
        row.put("hasFeatures", features.length() > 0 ? "1" : "0");
        row.put("UnitName", name(store, "units", "UnitId", row.get("UnitId"), "UnitName"));
        row.put("PerUnitName", name(store, "units", "UnitId", row.get("PerUnitId"), "UnitName"));
        row.put("CurrencyId", row.get("UnitPriceCurrencyId"));
        row.put("CurrencyNameSymbol", name(store, "currencies", "CurrencyId", row.get("UnitPriceCurrencyId"), "CurrencyNameSymbol"));
        Map<String, Object> business = store.find("businesses", "BusinessId", String.valueOf(product.get("BusinessId")));
        row.put("BusinessName", business == null ? "" : String.valueOf(business.get("BusinessName")));
        row.put("AreaName", business == null ? "" : text(business.get("AreaName")));
        return row;
    }

    static boolean owns(Map<String, Object> business, Map<String, Object> profile) {
        Object id = profile.get("ProfileId");
        return id.equals(business.get("ProfileId")) || id.equals(business.get("CreatedBy"));
    }

    /** Whether the business that sells the product is in the place asked for (an id of "0" or "" asks for any). */
    static boolean inPlace(Store store, Map<String, Object> product, BackendServer.Request request) {
        Map<String, Object> business = store.find("businesses", "BusinessId", String.valueOf(product.get("BusinessId")));
        if (business == null) return false;
        String[] fields = {"CountryId", "CountryId", "StateId", "StateId", "DistrictId", "DistrictCountyId", "CityId", "CityId", "AreaId", "AreaId"};
        for (int i = 0; i < fields.length; i += 2) {
            String wanted = request.get(fields[i]);
            if (!wanted.isEmpty() && !"0".equals(wanted) && !wanted.equals(String.valueOf(business.get(fields[i + 1])))) return false;
        }
        return true;
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> product(BackendServer.Request request, Store store) {
        Map<String, Object> product = store.find("products", "BusinessXProductId", request.get("BusinessXProductId"));
        return product != null && request.get("BusinessId").equals(String.valueOf(product.get("BusinessId"))) ? product : null;
    }

    /** The product named by BusinessId and BusinessXProductId, if the caller owns its business. */
    private static Map<String, Object> owned(BackendServer.Request request, Store store) {
        Map<String, Object> product = product(request, store);
        Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
        Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
        return product != null && business != null && profile != null && owns(business, profile) ? product : null;
    }

    private static Map<String, Object> image(Store store, Map<String, Object> product, String imageId) {
        Map<String, Object> image = store.find("product_images", "ImageId", imageId);
        return image != null && image.get("BusinessXProductId").equals(product.get("BusinessXProductId")) ? image : null;
    }

    private static String addImage(Store store, Map<String, Object> product, byte[] data) {
        String id = store.newId();
        String file = id + "_product.jpeg";
        boolean first = store.where("product_images", "BusinessXProductId", String.valueOf(product.get("BusinessXProductId"))).isEmpty();
        store.insert("product_images", "ImageId", id, "BusinessXProductId", product.get("BusinessXProductId"), "ImageName", file,
                "isDefaultImage", first ? "1" : "0");
        store.images.put("Business_Images/" + folder(store, product) + "/" + product.get("BusinessId") + "/" + product.get("BusinessXProductId") + "/" + file,
                data);
        return id;
    }

    private static String folder(Store store, Map<String, Object> product) {
        Map<String, Object> business = store.find("businesses", "BusinessId", String.valueOf(product.get("BusinessId")));
        Object folder = business == null ? null : business.get("ImageFolderName");
        return folder == null || "".equals(folder) ? "Products" : String.valueOf(folder);
    }

    private static String name(Store store, String table, String idKey, Object id, String nameKey) {
        Map<String, Object> row = store.find(table, idKey, String.valueOf(id));
        return row == null ? "" : String.valueOf(row.get(nameKey));
    }

    /** The id of a tag, adding a new tag to the reference list the first time a name is used. */
    private static String tagId(Store store, String name) {
        if (name.isEmpty()) return "";
        for (Map<String, Object> tag : store.reference("tags")) {
            if (name.equalsIgnoreCase(String.valueOf(tag.get("TagName")))) return String.valueOf(tag.get("TagId"));
        }
        String id = store.newId();
        store.reference("tags").add(Store.row("TagId", id, "TagName", name));
        return id;
    }

    /** Product and business tags whose name holds the text; with products, also the names of listed products. */
    private static Object tagsLike(Store store, String text, boolean products) {
        if (text.isEmpty()) return failure("SearchText is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map<String, Object> tag : store.reference("tags")) names.add(String.valueOf(tag.get("TagName")));
        for (Map<String, Object> business : store.table("businesses")) {
            for (String tag : text(business.get("BusinessTags")).split(",")) if (tag.contains(":#:")) names.add(tag.substring(tag.indexOf(":#:") + 3));
        }
        if (products) for (Map<String, Object> product : store.table("products")) names.add(String.valueOf(product.get("ProductName")));
        for (String name : names) {
            if (name.toLowerCase().contains(text.toLowerCase()) && !rows.contains(Store.row("TagName", name))) rows.add(Store.row("TagName", name));
        }
        return rows.isEmpty() ? failure("No tags") : list(rows);
    }
}
