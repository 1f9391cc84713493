/*
 * LiveData type that RiskAlertStore.create builds for its observers.
 */
package app.riskalert2;

import app.task.ApiCallbackQueue;

public final class RiskAlertViewModel extends ApiCallbackQueue {}
