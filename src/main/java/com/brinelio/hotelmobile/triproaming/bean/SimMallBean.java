package com.brinelio.hotelmobile.triproaming.bean;

/**
 * The SIM card shop page (V6/Sim/index, V62/Sim/index); no screen reads its content.
 */
public class SimMallBean {
}
