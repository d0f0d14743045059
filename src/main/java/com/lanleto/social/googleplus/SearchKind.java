package com.lanleto.social.googleplus;

/**
 * The kinds of Graph search a Facebook lookup sends. The constant names are the values of the
 * search "type" parameter.
 */
enum SearchKind {
    user,
    page
}
