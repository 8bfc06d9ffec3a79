package com.welleno.foodshahi.model;

import com.welleno.foodshahi.model.global.CategoryData;

/** A popular food category on the home feed: the same fields as a grocery category. */
public class PopularCategoryData extends CategoryData {
}
