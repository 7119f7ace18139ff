/*
 * Sets exitTitle and exitContent from localized strings and the route name, read inside
 * handleRoute.
 */
package com.mellera.evolution3collector

import android.content.Context

suspend fun CollectionActivity.Companion.updateRouteTitle(context: Context) {
    handleRoute { route ->
        exitTitle = context.getString(R.string.exit)+" "+context.getString(R.string.route)+" "+route?.routeName?.currentLanguage
        exitContent = context.getString(R.string.ask_to_finish).replace("{f1}", context.getString(R.string.route)+" "+route?.routeName?.currentLanguage)
    }
}
