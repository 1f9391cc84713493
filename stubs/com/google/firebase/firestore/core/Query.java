package com.google.firebase.firestore.core;

/**
 * Stand-in for Cloud Firestore's internal core Query (firebase-firestore is not served); the
 * in-process store answers com.google.firebase.firestore.Query, so this is only the type the app names.
 */
public class Query {
}
