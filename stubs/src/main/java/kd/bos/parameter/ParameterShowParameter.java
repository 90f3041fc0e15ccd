/* Stand-in for the host platform: how to open an application parameter form. */
package kd.bos.parameter;

import kd.bos.form.FormShowParameter;

public class ParameterShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;
}
