/*
 * Declares an empty payment-info type with no fields or methods.
 */
package com.alterio.sdk.data;

public class PayInfo {
}
