/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.aws.android.app.data;

public class BaseReactParams {

}
