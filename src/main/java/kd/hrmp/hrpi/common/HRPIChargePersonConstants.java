package kd.hrmp.hrpi.common;

/*
 * @Description 部门负责人常量
 */
public interface HRPIChargePersonConstants {
}
