// Stands in for JPush's CustomMessage: a pushed message's title and text.
package cn.jpush.android.api

data class CustomMessage(val title: String?, val message: String?)
