/* Stand-in for the host platform: the result of an operation that the server carried out. */
package kd.bos.entity.operate.result;

public class OperationResult {
}
