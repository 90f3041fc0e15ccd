/* Stand-in for the host platform: the cloud and app an application parameter form is for. */
package kd.bos.entity.datamodel;

public interface IParameterModel {

    String getParamCloudId();

    String getParamAppId();
}
