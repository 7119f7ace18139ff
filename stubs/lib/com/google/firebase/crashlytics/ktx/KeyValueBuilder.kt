// Stand-in for the Firebase Crashlytics KTX package, which no registry here serves: the one name
// the app imports from it, the same builder as com.google.firebase.crashlytics.KeyValueBuilder.
package com.google.firebase.crashlytics.ktx

typealias KeyValueBuilder = com.google.firebase.crashlytics.KeyValueBuilder
