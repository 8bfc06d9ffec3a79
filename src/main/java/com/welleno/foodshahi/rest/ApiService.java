/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to a path relative
 * to the base URL chosen in RetrofitClient, and Gson decodes the JSON reply into the named
 * response class. Most methods POST a form-encoded body built from a caller-supplied parameter map
 * plus named fields. A handful take no arguments and POST an empty body, and one uses GET.
 * Invoking a method sends nothing: the returned Call must be run with execute or enqueue, and each
 * Call runs only once, so a retry needs clone.
 */
package com.welleno.foodshahi.rest;

import com.welleno.foodshahi.fooditems.FoodResponse;
import com.welleno.foodshahi.globalFrag.ProductResponse;
import com.welleno.foodshahi.model.AppSettings;
import com.welleno.foodshahi.model.CuisineFilterResponse;
import com.welleno.foodshahi.model.DealResponse;
import com.welleno.foodshahi.model.DeliveryFeeResponse;
import com.welleno.foodshahi.model.DistrictWiseFeeResponse;
import com.welleno.foodshahi.model.MemberDiscountResponse;
import com.welleno.foodshahi.model.MemberRestaurantResponse;
import com.welleno.foodshahi.model.MembershipResponse;
import com.welleno.foodshahi.model.NotificationMain;
import com.welleno.foodshahi.model.OfferProductResponse;
import com.welleno.foodshahi.model.PopularCategoryResponse;
import com.welleno.foodshahi.model.SaveDeviceInfo;
import com.welleno.foodshahi.model.SendCodeToEmailData;
import com.welleno.foodshahi.model.ServiceAreaResponse;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.model.UserLogoutData;
import com.welleno.foodshahi.model.UserNotCompleteOrderResponse;
import com.welleno.foodshahi.model.UserRegistrationResponse;
import com.welleno.foodshahi.model.VerifyEmailResponse;
import com.welleno.foodshahi.model.campaign.CampaignListResponse;
import com.welleno.foodshahi.model.campaign.SingleCampaignResponse;
import com.welleno.foodshahi.model.delivery.OrderResponse;
import com.welleno.foodshahi.model.global.CategoryResponse;
import com.welleno.foodshahi.model.menu.RestaurantMenuResponse;
import com.welleno.foodshahi.model.order.CreateOrderResponse;
import com.welleno.foodshahi.model.order.OrderDetailResponse;
import com.welleno.foodshahi.model.order.OrderListResponse;
import com.welleno.foodshahi.model.promotion.PromotionalOfferResponse;
import com.welleno.foodshahi.model.restaurant.ResDetailsResponse;
import com.welleno.foodshahi.model.restaurant.RestaurantResponse;
import com.welleno.foodshahi.model.user.UpdateAddressResponse;
import com.welleno.foodshahi.model.user.UserLoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Obtained through RetrofitClient.getClient(activity).create(ApiService.class). The paths here
 * have no leading slash, so Retrofit appends them to the base URL's path instead of resolving them
 * against the host root.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getCalculatedDeliveryFee")
    Call<DeliveryFeeResponse> getCalculatedDeliveryFee(@FieldMap Map<String, String> params);

    /**
     * Takes the same map and returns the same DeliveryFeeResponse as the method above, so callers
     * switch between the two by choosing the endpoint, not by changing parameters.
     */
    @FormUrlEncoded
    @POST("getCalculatedDeliveryFeeGrocery")
    Call<DeliveryFeeResponse> getCalculatedDeliveryFeeGrocery(@FieldMap Map<String, String> params);

    /**
     * The Java name differs from the endpoint path, so a search for getMemberRestaurant lands
     * here.
     */
    @FormUrlEncoded
    @POST("getMemberRestaurant")
    Call<MemberRestaurantResponse> getRestaurantNameList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateOrderStatus")
    Call<SimpleSuccessErrorResponse> updateOrderStatus(@FieldMap Map<String, String> params, @Field("user_id") String user_id, @Field("order_id") String order_id, @Field("order_status") String order_status);

    @FormUrlEncoded
    @POST("updateCanOrder")
    Call<SimpleSuccessErrorResponse> updateCanOrder(@FieldMap Map<String, String> params);

    /**
     * user_id travels as its own field beside the map, as in the order-status call. The path is
     * getOrderHistory although the method is getOrderList.
     */
    @FormUrlEncoded
    @POST("getOrderHistory")
    Call<OrderListResponse> getOrderList(@FieldMap Map<String, String> params, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getCurrentOrderStatus")
    Call<SimpleSuccessErrorResponse> getCurrentOrderStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getNotCompletedOrderOfUser")
    Call<UserNotCompleteOrderResponse> getNotCompletedOrderOfUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getAnOrderDetails")
    Call<OrderDetailResponse> getAnOrderDetails(@FieldMap Map<String, String> params, @Field("user_id") String user_id);

    /**
     * The only call that sets a header. authHeader is sent verbatim as Authorization, so any
     * scheme prefix must already be in the string, and a null value makes Retrofit omit the
     * header.
     */
    @FormUrlEncoded
    @POST("userLogout")
    Call<UserLogoutData> userLogout(@FieldMap Map<String, String> params, @Header("Authorization") String authHeader);

    @FormUrlEncoded
    @POST("sendVerificationCode")
    Call<SimpleSuccessErrorResponse> sendVerificationCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userRegistration")
    Call<UserRegistrationResponse> userRegistration(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userLogin")
    Call<UserLoginResponse> userLogin(@FieldMap Map<String, String> params);

    /**
     * Sends only the two named fields with no parameter map, so the body holds nothing beyond
     * user_id and mobile_number.
     */
    @FormUrlEncoded
    @POST("updateMobileNumber")
    Call<SimpleSuccessErrorResponse> updateMobileNumber(@Field("user_id") String user_id, @Field("mobile_number") String mobile_number);

    /**
     * Posts to updateProfile but names only the name field; any other profile field has to come
     * through the map.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<SimpleSuccessErrorResponse> updateUserName(@FieldMap Map<String, String> params, @Field("user_id") String user_id, @Field("name") String name);

    @FormUrlEncoded
    @POST("verifyCodeWithMobileNumber")
    Call<SimpleSuccessErrorResponse> verifyCodeWithMobileNumber(@Field("mobile_number") String mobile_number, @Field("login_email") String login_email, @Field("code") String code);

    @FormUrlEncoded
    @POST("checkMobileNumber")
    Call<SimpleSuccessErrorResponse> checkMobileNumber(@Field("mobile_number") String mobile_number);

    @FormUrlEncoded
    @POST("forgotPasswordVerificationCode")
    Call<SimpleSuccessErrorResponse> forgotPasswordVerificationCode(@Field("mobile_number") String mobile_number);

    @FormUrlEncoded
    @POST("forgotPasswordVerifyCodeWithMobileNumber")
    Call<SimpleSuccessErrorResponse> forgotPasswordVerifyCodeWithMobileNumber(@Field("mobile_number") String mobile_number, @Field("code") String code);

    /**
     * resetPassword posts to the forgotPassword path, not to a path of its own name.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<SimpleSuccessErrorResponse> resetPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("changePassword")
    Call<SimpleSuccessErrorResponse> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("myFavRestaurants")
    Call<RestaurantResponse> myFavRestaurants(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getNewRestaurants")
    Call<RestaurantResponse> getNewRestaurants(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getHomeMadeRestaurants")
    Call<RestaurantResponse> getHomeMadeRestaurants(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getFeaturedRestaurant")
    Call<RestaurantResponse> getFeaturedRestaurant(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getStreetFoodRestaurants")
    Call<RestaurantResponse> getStreetFoodRestaurants(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getFreeDeliveryRestaurants")
    Call<RestaurantResponse> getFreeDeliveryRestaurants(@FieldMap Map<String, String> params);

    /**
     * Two methods share getRestaurant. This one sends exactly user_id and category_id, while
     * getRestaurantWithParam sends whatever the caller's map holds; both decode to
     * RestaurantResponse.
     */
    @FormUrlEncoded
    @POST("getRestaurant")
    Call<RestaurantResponse> getRestaurant(@Field("user_id") String user_id, @Field("category_id") String category_id);

    @FormUrlEncoded
    @POST("getRestaurant")
    Call<RestaurantResponse> getRestaurantWithParam(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getRestaurantListHaveDiscounts")
    Call<RestaurantResponse> getRestaurantListHaveDiscounts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getRestaurantInfoById")
    Call<ResDetailsResponse> getRestaurantInfoById(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("addRestaurantReview")
    Call<SimpleSuccessErrorResponse> addRestaurantReview(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("addRiderReview")
    Call<SimpleSuccessErrorResponse> addRiderReview(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("removeFavRestaurants")
    Call<SimpleSuccessErrorResponse> removeFavRestaurants(@FieldMap Map<String, String> params, @Field("restaurant_id") String restaurant_id);

    @FormUrlEncoded
    @POST("addToFavRestaurant")
    Call<SimpleSuccessErrorResponse> addToFavRestaurant(@FieldMap Map<String, String> params, @Field("restaurant_id") String restaurant_id);

    /**
     * The only GET here; with no arguments it sends no query string and no body.
     */
    @GET("getTopDealList")
    Call<DealResponse> getTopDealList();

    @POST("getAppSettings")
    Call<AppSettings> getAppSettings();

    @FormUrlEncoded
    @POST("orderWithTopDeal")
    Call<AppSettings> placeOrder(@Field("menu_info") String menu_info, @Field("phone") String phone, @Field("name") String name, @Field("address") String address, @Field("delivery_fee") String delivery_fee);

    @POST("getFoodCategory")
    Call<CuisineFilterResponse> getFoodCategory();

    @POST("getDistrictWiseFee")
    Call<DistrictWiseFeeResponse> getDistrictWiseFee();

    @POST("getProductCategoryGrocery")
    Call<CategoryResponse> getProductCategoryGrocery();

    @POST("getPromotionalOffer")
    Call<PromotionalOfferResponse> getPromotionalOffer();

    @POST("getPopularFoodCategory")
    Call<PopularCategoryResponse> getPopularFoodCategory();

    @FormUrlEncoded
    @POST("getProductGrocery")
    Call<ProductResponse> getProducts(@Field("category_id") String category_id);

    @FormUrlEncoded
    @POST("getServiceAreas")
    Call<ServiceAreaResponse> getServiceAreas(@FieldMap Map<String, String> params);

    /**
     * Both discount calls send amount as a string. The caller decides its formatting, and Retrofit
     * form-encodes it like any other field.
     */
    @FormUrlEncoded
    @POST("getUserDiscountByCouponCode")
    Call<SimpleSuccessErrorResponse> getUserDiscountByCouponCode(@FieldMap Map<String, String> params, @Field("user_id") String user_id, @Field("coupon_code") String coupon_code, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("getUserDiscountByEarnCoin")
    Call<SimpleSuccessErrorResponse> getUserDiscountByEarnCoin(@FieldMap Map<String, String> params, @Field("user_id") String user_id, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("checkEmail")
    Call<VerifyEmailResponse> checkEmail(@FieldMap Map<String, String> params, @Field("email") String email);

    @FormUrlEncoded
    @POST("sendCodeToEmail")
    Call<SendCodeToEmailData> sendCodeToEmail(@FieldMap Map<String, String> params, @Field("email") String email);

    @FormUrlEncoded
    @POST("getCampaignList")
    Call<CampaignListResponse> getCampaigns(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getCampaignData")
    Call<SingleCampaignResponse> getCampaignDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getCategoryByRestaurantId")
    Call<CuisineFilterResponse> getCategoryByRestaurantId(@Field("restaurant_id") String id);

    /**
     * Overloaded: both getFoodBySearch methods hit the same path but send different fields and
     * decode into different types (RestaurantMenuResponse here, FoodResponse below). The overload
     * chosen therefore decides how the reply is parsed.
     */
    @FormUrlEncoded
    @POST("getFoodBySearch")
    Call<RestaurantMenuResponse> getFoodBySearch(@FieldMap Map<String, String> params, @Field("restaurant_id") String restaurant_id, @Field("category_id") String category_id);

    /**
     * Searches by title and a price range given as strings. Passing null for min_price or
     * max_price leaves that field out of the body.
     */
    @FormUrlEncoded
    @POST("getFoodBySearch")
    Call<FoodResponse> getFoodBySearch(@Field("title") String key, @Field("min_price") String min_price, @Field("max_price") String max_price);

    /**
     * Food and grocery orders use separate endpoints with the same map-plus-user_id shape and the
     * same CreateOrderResponse.
     */
    @FormUrlEncoded
    @POST("createAnOrder")
    Call<CreateOrderResponse> createAnOrder(@FieldMap Map<String, String> params, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("createAnOrderGrocery")
    Call<CreateOrderResponse> createAnOrderGrocery(@FieldMap Map<String, String> params, @Field("user_id") String user_id);

    @POST("getPopularGroceryItems")
    Call<FoodResponse> getPopularGroceryItems();

    @FormUrlEncoded
    @POST("getAssignedOrderOfDeliveryMan")
    Call<OrderResponse> getAssignedOrderOfDeliveryMan(@FieldMap Map<String, String> params, @Field("user_id") String user_id);

    /**
     * The Java parameter is named comment, but the field sent is report_text.
     */
    @FormUrlEncoded
    @POST("userPlaceReport")
    Call<SimpleSuccessErrorResponse> userPlaceReport(@FieldMap Map<String, String> params, @Field("report_text") String comment);

    @POST("getTrendingFood")
    Call<FoodResponse> getTrendingFood();

    @POST("getDynamicTrendingItem")
    Call<FoodResponse> getDynamicTrendingItem();

    @POST("getTopSnacksFood")
    Call<FoodResponse> getTopSnacksFood();

    @POST("getSpecialFood")
    Call<FoodResponse> getSpecialFood();

    @POST("getTopTenPopularItems")
    Call<FoodResponse> getTopTenPopularItems();

    @POST("getDiscountedItems")
    Call<FoodResponse> getDiscountedItems();

    /**
     * The path is spelled getFreeDeliveyItems and must match the server route exactly, so changing
     * the spelling here alone would break the call.
     */
    @POST("getFreeDeliveyItems")
    Call<FoodResponse> getFreeDeliveyItems();

    @POST("getFreeFoods")
    Call<FoodResponse> getFreeFoods();

    @POST("getOfferFood")
    Call<FoodResponse> getOfferFood();

    @FormUrlEncoded
    @POST("saveDeviceInfo")
    Call<SaveDeviceInfo> saveDeviceInfo(@FieldMap Map<String, String> params);

    @POST("getNotifications")
    Call<NotificationMain> getNotifications();

    @FormUrlEncoded
    @POST("getSpecialItem")
    Call<OfferProductResponse> getSpecialItem(@Field("type") String type);

    /**
     * The coordinates go as strings in user_lat and user_lon, so the caller chooses their
     * precision.
     */
    @FormUrlEncoded
    @POST("updateUserAddress")
    Call<UpdateAddressResponse> updateUserAddress(@FieldMap Map<String, String> params, @Field("user_id") String user_id, @Field("home_address") String address, @Field("user_lat") String user_lat, @Field("user_lon") String user_lon);

    /**
     * verifyMembership posts to getMemberInfoById with only the foodshahi_id field.
     */
    @FormUrlEncoded
    @POST("getMemberInfoById")
    Call<MembershipResponse> verifyMembership(@Field("foodshahi_id") String foodshahi_id);

    /**
     * The Java parameter names differ from the field names: member_id is sent as
     * foodshahi_member_id and amount as bill_amount.
     */
    @FormUrlEncoded
    @POST("getMemberUserDiscount")
    Call<MemberDiscountResponse> getMemberUserDiscount(@Field("foodshahi_id") String foodshahi_id, @Field("foodshahi_member_id") String member_id, @Field("restaurant_id") String restaurant_id, @Field("bill_amount") String amount);

}
