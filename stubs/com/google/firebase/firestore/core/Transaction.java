package com.google.firebase.firestore.core;

/**
 * Stand-in for Cloud Firestore's internal Transaction (firebase-firestore is not served); the
 * in-process store runs no transactions, so this is only the type the app names.
 */
public class Transaction {
}
