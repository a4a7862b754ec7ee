// The AIDL interface of the terminal's hardware service app: one JSON request in, one JSON answer out.
package com.priberio.hardwareservice;

interface IHawareservice {
    String run(String json);
}
