package com.velsavio.oneringandroid.privacy

// Vendor ids in the IAB TCF global vendor list.
enum class CommonVendorIds(val id: Int) {
    GoogleAdvertisingProducts(755),
}
