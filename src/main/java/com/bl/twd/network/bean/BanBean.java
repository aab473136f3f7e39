/*
 * Gson target of the ban reply: a list of users, each with a status text. BanApi reads only the
 * first entry.
 */
package com.bl.twd.network.bean;

import java.util.List;

public class BanBean {
    private List<UsersDTO> users;

    public List<UsersDTO> getUsers() {
        return users;
    }

    public static class UsersDTO {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
