// Stand-in for the OkGo HTTP library (not served): form parameters of a POST; the app sets none.
package com.lzy.okgo.model;

public class HttpParams {
}
