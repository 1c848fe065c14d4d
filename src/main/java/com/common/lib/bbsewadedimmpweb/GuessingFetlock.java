package com.common.lib.bbsewadedimmpweb;

/**
 * 网页支付页面，地址在 extra "url"；与 ImpulseVisions 是同一个网页页面。
 */
public class GuessingFetlock extends ImpulseVisions {
}
