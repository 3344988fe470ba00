/*
 * A reward's label and amount, for example 10 of "coins".
 */
package com.velsavio.madsandroidsdk.base

data class Reward(val label: String, val amount: Int)
