/* Stand-in for the host platform: calls sent to the client's controls. */
package kd.bos.form;

public interface IClientViewProxy {

    void invokeControlMethod(String key, String methodName, Object... args);
}
