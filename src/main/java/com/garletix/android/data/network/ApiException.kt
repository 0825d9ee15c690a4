package com.garletix.android.data.network

enum class ApiErrorKind { ServerMessage, RequestFailed, IncompatibleResponse }

class ApiException(
    val code: Int,
    message: String,
    val kind: ApiErrorKind,
) : Exception(message)
