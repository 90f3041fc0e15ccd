/* Stand-in for the host platform: records the calls sent to client controls (there is no client). */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IClientViewProxy;

public class ClientViewProxy implements IClientViewProxy {

    private final List<Object[]> calls = new ArrayList<>();

    @Override
    public void invokeControlMethod(String key, String methodName, Object... args) {
        calls.add(new Object[] {key, methodName, args});
    }

    /** Each call as {control key, method name, arguments}. */
    public List<Object[]> getCalls() {
        return calls;
    }
}
