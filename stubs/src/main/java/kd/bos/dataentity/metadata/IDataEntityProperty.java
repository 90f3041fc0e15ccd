/* Stand-in for the host platform: a property of an entity type. */
package kd.bos.dataentity.metadata;

import java.io.Serializable;

public interface IDataEntityProperty extends Serializable {

    String getName();
}
