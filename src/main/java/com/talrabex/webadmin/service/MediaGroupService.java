/*
 * Service contract for media groups; the tests use editMediaGroup both to insert a new group and
 * to rename a saved one.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.domain.MediaGroup;

import java.util.List;

public interface MediaGroupService {

    MediaGroup getMediaGroup(Integer id);

    void editMediaGroup(MediaGroup mg);

    List<MediaGroup> listMediaGroups();

    List<MediaGroup> listMediaGroups(Integer offset, Integer resultSize);

    void deleteMediaGroup(MediaGroup mg);
}
