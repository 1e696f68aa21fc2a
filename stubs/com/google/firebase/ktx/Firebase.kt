/*
 * Stand-in for Firebase's KTX entry point (com.google.firebase:firebase-common-ktx), which no
 * registry here serves: the object that the analytics extension hangs from.
 */
package com.google.firebase.ktx

object Firebase
