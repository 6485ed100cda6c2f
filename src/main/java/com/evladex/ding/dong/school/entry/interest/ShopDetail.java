package com.evladex.ding.dong.school.entry.interest;

/**
 * 商家详情（ShopDetailResult的数据；店铺页的介绍取自列表中的Shop，不读它的字段）
 */
public class ShopDetail {
}
