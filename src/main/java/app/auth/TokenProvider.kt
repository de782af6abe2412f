package app.auth

/** Provides the signed-in user's access token to WebViewActivity. */
interface TokenProvider
