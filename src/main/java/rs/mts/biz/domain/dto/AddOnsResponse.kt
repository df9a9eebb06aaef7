package rs.mts.biz.domain.dto

import s9.k_2
import s9.n

/**
 * The top-level add-ons reply, with JSON keys taken from the k_2 names. Only status is required,
 * so a missing or null "msisdnInfo" makes parsing fail.
 */
@n(generateAdapter = true)
class AddOnsResponse(
    @k_2(name = "extendedAddonCollection")
    var addOnGroups: List<AddOnGroup>?,
    @k_2(name = "msisdnInfo")
    var status: PhoneNumberStatus
) {
    /**
     * One category group. Absent keys leave these fields null, so callers must handle null lists
     * and categories.
     */
    @n(generateAdapter = true)
    class AddOnGroup(
        @k_2(name = "addons")
        var addons: List<AddonWrapper>?,
        @k_2(name = "parentCategory")
        var parentCategory: Category?,
        @k_2(name = "subCategory")
        var subCategory: Category?
    ) {
        /**
         * Wraps one add-on with its activation flag. subscriptionStatus is kept as the raw string
         * from the reply.
         */
        @n(generateAdapter = true)
        class AddonWrapper(
            @k_2(name = "addon")
            var addon: Addon?,
            @k_2(name = "isActive")
            var isActive: Boolean,
            @k_2(name = "subscriptionStatus")
            var subscriptionStatus: String?
        ) {
            /**
             * The add-on itself. Every field is nullable, so a partial entry still parses.
             */
            @n(generateAdapter = true)
            class Addon(
                @k_2(name = "bundledPricePlans")
                var bundledPricePlans: List<BundledPricePlan>?,
                @k_2(name = "categories")
                var categories: List<Category>?,
                @k_2(name = "classifications")
                var classifications: List<Classification>?,
                @k_2(name = "code")
                var code: String?,
                @k_2(name = "name")
                var name: String?,
                @k_2(name = "productOfferingType")
                var productOfferingType: String?,
                @k_2(name = "tmaProductSpecCharacteristicGroups")
                var tmaProductSpecCharacteristicGroups: List<TmaProductSpecCharacteristicGroup>?,
                @k_2(name = "url")
                var url: String?
            ) {

                /**
                 * Only the first bundled plan is used. Its first one-time charge wins, and
                 * otherwise its first recurring charge. With an empty one-time list and recurring
                 * [9.99], price is 9.99. A one-time value of 0.0 still wins, because only null
                 * falls through. The value is computed once at construction, so reassigning
                 * bundledPricePlans later does not change it.
                 */
                val price: Double? = bundledPricePlans?.firstOrNull()?.oneTimeChargeEntries?.firstOrNull()?.price?.value
                    ?: bundledPricePlans?.firstOrNull()?.recurringChargeEntries?.firstOrNull()?.price?.value

                /**
                 * Either list may be null or empty. In that case its branch of price yields null.
                 */
                @n(generateAdapter = true)
                class BundledPricePlan(
                    @k_2(name = "oneTimeChargeEntries")
                    var oneTimeChargeEntries: List<OneTimeChargeEntry>?,
                    @k_2(name = "recurringChargeEntries")
                    var recurringChargeEntries: List<RecurringChargeEntry>?
                ) {
                    /**
                     * A charge billed once. Its Price is a separate class from
                     * RecurringChargeEntry.Price even though the fields match.
                     */
                    @n(generateAdapter = true)
                    class OneTimeChargeEntry(
                        @k_2(name = "billingTime")
                        var billingTime: BillingTime?,
                        @k_2(name = "price")
                        var price: Price?
                    ) {
                        @n(generateAdapter = true)
                        class BillingTime(
                            @k_2(name = "code")
                            var code: String?,
                            @k_2(name = "name")
                            var name: String?,
                            @k_2(name = "nameInOrder")
                            var nameInOrder: String?,
                            @k_2(name = "orderNumber")
                            var orderNumber: Int
                        )

                        /**
                         * value is a non-null Double. formattedValue is the display text as
                         * received.
                         */
                        @n(generateAdapter = true)
                        class Price(
                            @k_2(name = "currencyIso")
                            var currencyIso: String?,
                            @k_2(name = "formattedValue")
                            var formattedValue: String?,
                            @k_2(name = "priceType")
                            var priceType: String?,
                            @k_2(name = "value")
                            var value: Double
                        )
                    }

                    /**
                     * A repeating charge. The cycle bounds are whole numbers taken from the reply
                     * as they are.
                     */
                    @n(generateAdapter = true)
                    class RecurringChargeEntry(
                        @k_2(name = "cycleEnd")
                        var cycleEnd: Int,
                        @k_2(name = "cycleStart")
                        var cycleStart: Int,
                        @k_2(name = "id")
                        var id: String?,
                        @k_2(name = "price")
                        var price: Price?
                    ) {
                        @n(generateAdapter = true)
                        class Price(
                            @k_2(name = "currencyIso")
                            var currencyIso: String?,
                            @k_2(name = "formattedValue")
                            var formattedValue: String?,
                            @k_2(name = "priceType")
                            var priceType: String?,
                            @k_2(name = "value")
                            var value: Double
                        )
                    }
                }

                /**
                 * A product classification carrying its feature list and an optional picture.
                 */
                @n(generateAdapter = true)
                class Classification(
                    @k_2(name = "code")
                    var code: String?,
                    @k_2(name = "features")
                    var features: List<Feature>?,
                    @k_2(name = "name")
                    var name: String?,
                    @k_2(name = "picture")
                    var picture: Picture?
                ) {
                    /**
                     * comparable and range are plain flags. Feature values stay strings and are
                     * never converted.
                     */
                    @n(generateAdapter = true)
                    class Feature(
                        @k_2(name = "code")
                        var code: String?,
                        @k_2(name = "comparable")
                        var comparable: Boolean,
                        @k_2(name = "featureValues")
                        var featureValues: List<FeatureValue>?,
                        @k_2(name = "range")
                        var range: Boolean
                    ) {
                        @n(generateAdapter = true)
                        class FeatureValue(
                            @k_2(name = "value")
                            var value: String?
                        )
                    }

                    @n(generateAdapter = true)
                    class Picture(
                        @k_2(name = "url")
                        var url: String?
                    )
                }

                @n(generateAdapter = true)
                class TmaProductSpecCharacteristicGroup(
                    @k_2(name = "id")
                    var id: String?,
                    @k_2(name = "name")
                    var name: String?,
                    @k_2(name = "order")
                    var order: Int,
                    @k_2(name = "picture")
                    var picture: Picture?,
                    @k_2(name = "productSpecCharacteristics")
                    var productSpecCharacteristics: List<ProductSpecCharacteristic>?
                ) {
                    /**
                     * This is a separate type from Classification.Picture, so the two do not
                     * substitute for each other.
                     */
                    @n(generateAdapter = true)
                    class Picture(
                        @k_2(name = "url")
                        var url: String?
                    )

                    @n(generateAdapter = true)
                    class ProductSpecCharacteristic(
                        @k_2(name = "description")
                        var description: String?,
                        @k_2(name = "id")
                        var id: String?,
                        @k_2(name = "name")
                        var name: String?,
                        @k_2(name = "productSpecCharacteristicValues")
                        var productSpecCharacteristicValues: List<ProductSpecCharacteristicValue>?
                    ) {
                        /**
                         * The key "unitOfMeasurment" must match the JSON exactly, so keep its
                         * spelling.
                         */
                        @n(generateAdapter = true)
                        class ProductSpecCharacteristicValue(
                            @k_2(name = "description")
                            var description: String?,
                            @k_2(name = "id")
                            var id: String?,
                            @k_2(name = "unitOfMeasurment")
                            var unitOfMeasurment: String?,
                            @k_2(name = "unitOfMeasurmentName")
                            var unitOfMeasurmentName: String?,
                            @k_2(name = "value")
                            var value: String?
                        )
                    }
                }
            }
        }
    }
}
