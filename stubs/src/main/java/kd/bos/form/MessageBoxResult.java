/* Stand-in for the host platform: the answer to a confirm box. */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
