/* Stand-in for the host platform: an operation invoked on a form. */
package kd.bos.form.operate;

import kd.bos.form.IFormView;

public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey, IFormView view) {
        super(operateKey, view);
    }
}
