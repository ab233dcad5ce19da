/*
 * Declares the user operations: lookup by id or username, add, delete, batch edit and delete by
 * id, listing with paging and id filter, and super-admin listing.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.domain.User;

import java.util.List;

public interface UserService {
    void initialize();


    User getUser(Integer id);

    User getUser(String username);

    void addUser(User user);

    void deleteUser(User user);

    void batchEditUsers(User updatedUserProps);

    void batchDeleteUsers(Integer[] ids);

    List<User> listUsers();

    List<User> listUsers(Integer offset, Integer resultSize, Integer[] userIds);

    List<User> getSuperAdmins();
}
