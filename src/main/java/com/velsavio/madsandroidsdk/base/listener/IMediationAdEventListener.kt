package com.velsavio.madsandroidsdk.base.listener

interface IMediationAdEventListener
