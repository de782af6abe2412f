package app.auth

/** What provides the signed-in user's access token to WebViewActivity. */
interface TokenProvider
