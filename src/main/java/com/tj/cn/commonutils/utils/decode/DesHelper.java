/*
 * Declares a class in the decode package that has no members.
 */
package com.tj.cn.commonutils.utils.decode;

public class DesHelper {
}
