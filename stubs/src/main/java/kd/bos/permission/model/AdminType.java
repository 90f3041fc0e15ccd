/* Stand-in for the host platform: kinds of administrators. */
package kd.bos.permission.model;

public enum AdminType {
    Administrator
}
