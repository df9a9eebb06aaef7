/*
 * Moshi classes for the add-ons reply, nested the way the JSON nests: groups of addon wrappers,
 * each wrapper holding an addon with its price plans, categories, classifications and
 * characteristic groups. Every class uses a generated adapter, and each Json name gives the key
 * that is read and written. Nullable fields may be absent or null. Non-null primitive fields
 * without defaults, such as isActive or a price value, make the generated adapter reject input
 * that omits them. The only derived value is Addon.price.
 */
package rs.mts.biz.domain.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The top-level add-ons reply, with JSON keys taken from the Json names. Only status is required,
 * so a missing or null "msisdnInfo" makes parsing fail.
 */
@JsonClass(generateAdapter = true)
class AddOnsResponse(
    @Json(name = "extendedAddonCollection")
    var addOnGroups: List<AddOnGroup>?,
    @Json(name = "msisdnInfo")
    var status: PhoneNumberStatus
) {
    /**
     * One category of addons; parentCategory and subCategory share the Category type, and any of
     * the three fields may be null.
     */
    @JsonClass(generateAdapter = true)
    class AddOnGroup(
        @Json(name = "addons")
        var addons: List<AddonWrapper>?,
        @Json(name = "parentCategory")
        var parentCategory: Category?,
        @Json(name = "subCategory")
        var subCategory: Category?
    ) {
        /**
         * Links an addon to its subscription state. isActive is a non-null Boolean, so an entry
         * without it fails parsing, while a null addon is accepted.
         */
        @JsonClass(generateAdapter = true)
        class AddonWrapper(
            @Json(name = "addon")
            var addon: Addon?,
            @Json(name = "isActive")
            var isActive: Boolean,
            @Json(name = "subscriptionStatus")
            var subscriptionStatus: String?
        ) {
            /**
             * Every constructor field may be null, so consumers must handle an addon with no name,
             * code or price plans.
             */
            @JsonClass(generateAdapter = true)
            class Addon(
                @Json(name = "bundledPricePlans")
                var bundledPricePlans: List<BundledPricePlan>?,
                @Json(name = "categories")
                var categories: List<Category>?,
                @Json(name = "classifications")
                var classifications: List<Classification>?,
                @Json(name = "code")
                var code: String?,
                @Json(name = "name")
                var name: String?,
                @Json(name = "productOfferingType")
                var productOfferingType: String?,
                @Json(name = "tmaProductSpecCharacteristicGroups")
                var tmaProductSpecCharacteristicGroups: List<TmaProductSpecCharacteristicGroup>?,
                @Json(name = "url")
                var url: String?
            ) {

                /**
                 * Derived once at construction from the first plan: its first one-time charge
                 * value wins, else its first recurring charge value, else null. Only the first
                 * plan and first entries are read, and firstOrNull treats an empty list as
                 * missing. Example: oneTimeChargeEntries = [] with recurringChargeEntries = [value
                 * 9.99] gives 9.99, but a one-time value of 0.0 still wins, because ?: only skips
                 * null. Reassigning bundledPricePlans later leaves price unchanged.
                 */
                val price: Double? = bundledPricePlans?.firstOrNull()?.oneTimeChargeEntries?.firstOrNull()?.price?.value
                    ?: bundledPricePlans?.firstOrNull()?.recurringChargeEntries?.firstOrNull()?.price?.value

                /**
                 * Either charge list may be null or empty; price above falls back from one-time to
                 * recurring entries.
                 */
                @JsonClass(generateAdapter = true)
                class BundledPricePlan(
                    @Json(name = "oneTimeChargeEntries")
                    var oneTimeChargeEntries: List<OneTimeChargeEntry>?,
                    @Json(name = "recurringChargeEntries")
                    var recurringChargeEntries: List<RecurringChargeEntry>?
                ) {
                    @JsonClass(generateAdapter = true)
                    class OneTimeChargeEntry(
                        @Json(name = "billingTime")
                        var billingTime: BillingTime?,
                        @Json(name = "price")
                        var price: Price?
                    ) {
                        /**
                         * orderNumber is a non-null Int, so a billing time lacking it fails
                         * parsing.
                         */
                        @JsonClass(generateAdapter = true)
                        class BillingTime(
                            @Json(name = "code")
                            var code: String?,
                            @Json(name = "name")
                            var name: String?,
                            @Json(name = "nameInOrder")
                            var nameInOrder: String?,
                            @Json(name = "orderNumber")
                            var orderNumber: Int
                        )

                        /**
                         * value is a non-null Double read by Addon.price. A price object lacking
                         * it fails parsing, though the price object itself may be null.
                         */
                        @JsonClass(generateAdapter = true)
                        class Price(
                            @Json(name = "currencyIso")
                            var currencyIso: String?,
                            @Json(name = "formattedValue")
                            var formattedValue: String?,
                            @Json(name = "priceType")
                            var priceType: String?,
                            @Json(name = "value")
                            var value: Double
                        )
                    }

                    /**
                     * A separate type from OneTimeChargeEntry with its own identically shaped
                     * Price; cycleStart and cycleEnd are required Ints.
                     */
                    @JsonClass(generateAdapter = true)
                    class RecurringChargeEntry(
                        @Json(name = "cycleEnd")
                        var cycleEnd: Int,
                        @Json(name = "cycleStart")
                        var cycleStart: Int,
                        @Json(name = "id")
                        var id: String?,
                        @Json(name = "price")
                        var price: Price?
                    ) {
                        @JsonClass(generateAdapter = true)
                        class Price(
                            @Json(name = "currencyIso")
                            var currencyIso: String?,
                            @Json(name = "formattedValue")
                            var formattedValue: String?,
                            @Json(name = "priceType")
                            var priceType: String?,
                            @Json(name = "value")
                            var value: Double
                        )
                    }
                }

                /**
                 * Descriptive classification of an addon; its Picture type is distinct from the
                 * one in TmaProductSpecCharacteristicGroup despite matching fields.
                 */
                @JsonClass(generateAdapter = true)
                class Classification(
                    @Json(name = "code")
                    var code: String?,
                    @Json(name = "features")
                    var features: List<Feature>?,
                    @Json(name = "name")
                    var name: String?,
                    @Json(name = "picture")
                    var picture: Picture?
                ) {
                    /**
                     * comparable and range are required Booleans; featureValues holds strings as
                     * received.
                     */
                    @JsonClass(generateAdapter = true)
                    class Feature(
                        @Json(name = "code")
                        var code: String?,
                        @Json(name = "comparable")
                        var comparable: Boolean,
                        @Json(name = "featureValues")
                        var featureValues: List<FeatureValue>?,
                        @Json(name = "range")
                        var range: Boolean
                    ) {
                        @JsonClass(generateAdapter = true)
                        class FeatureValue(
                            @Json(name = "value")
                            var value: String?
                        )
                    }

                    @JsonClass(generateAdapter = true)
                    class Picture(
                        @Json(name = "url")
                        var url: String?
                    )
                }

                /**
                 * order is a required Int carried as received, with no sorting applied here.
                 */
                @JsonClass(generateAdapter = true)
                class TmaProductSpecCharacteristicGroup(
                    @Json(name = "id")
                    var id: String?,
                    @Json(name = "name")
                    var name: String?,
                    @Json(name = "order")
                    var order: Int,
                    @Json(name = "picture")
                    var picture: Picture?,
                    @Json(name = "productSpecCharacteristics")
                    var productSpecCharacteristics: List<ProductSpecCharacteristic>?
                ) {
                    @JsonClass(generateAdapter = true)
                    class Picture(
                        @Json(name = "url")
                        var url: String?
                    )

                    @JsonClass(generateAdapter = true)
                    class ProductSpecCharacteristic(
                        @Json(name = "description")
                        var description: String?,
                        @Json(name = "id")
                        var id: String?,
                        @Json(name = "name")
                        var name: String?,
                        @Json(name = "productSpecCharacteristicValues")
                        var productSpecCharacteristicValues: List<ProductSpecCharacteristicValue>?
                    ) {
                        /**
                         * All five fields are optional strings; value and unit are kept as text,
                         * not parsed into numbers.
                         */
                        @JsonClass(generateAdapter = true)
                        class ProductSpecCharacteristicValue(
                            @Json(name = "description")
                            var description: String?,
                            @Json(name = "id")
                            var id: String?,
                            @Json(name = "unitOfMeasurment")
                            var unitOfMeasurment: String?,
                            @Json(name = "unitOfMeasurmentName")
                            var unitOfMeasurmentName: String?,
                            @Json(name = "value")
                            var value: String?
                        )
                    }
                }
            }
        }
    }
}
