// Stand-in for the Baidu map SDK type: only named by the app's search listener; the stand-in makes none.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
