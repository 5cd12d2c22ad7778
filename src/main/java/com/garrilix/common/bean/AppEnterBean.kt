package com.garrilix.common.bean

/**
 * Value type of AndroidAppViewModel.appEnterBean.
 */
class AppEnterBean
