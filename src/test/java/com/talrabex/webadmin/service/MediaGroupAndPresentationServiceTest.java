/*
 * Runs the same save, rename, paged list and delete sequence against MediaGroupService and
 * PresentationService beans from one Spring context shared by both tests. Rows are not cleared
 * between runs, so the checks compare with a list read during the test rather than with fixed
 * counts.
 */
package com.talrabex.webadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.talrabex.webadmin.domain.MediaGroup;
import com.talrabex.webadmin.domain.Presentation;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MediaGroupAndPresentationServiceTest {

    private static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void loadContext() {
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void saveGetListAPageAndDeleteMediaGroups() {
        MediaGroupService groups = context.getBean("mediaGroupService", MediaGroupService.class);
        MediaGroup[] saved = {new MediaGroup(), new MediaGroup(), new MediaGroup()};
        for (MediaGroup g : saved) {
            // The new groups have no name; saving them gives the ids used below.
            groups.editMediaGroup(g);
        }
        saved[0].setName("renamed");
        groups.editMediaGroup(saved[0]);
        assertEquals("renamed", groups.getMediaGroup(saved[0].getId()).getName());

        List<MediaGroup> all = groups.listMediaGroups();
        // The page at offset 1 of size 1 must hold the second row of the full list: with rows 5, 6
        // and 7 it holds 6.
        assertEquals(all.get(1).getId(), groups.listMediaGroups(1, 1).get(0).getId());
        assertEquals(1, groups.listMediaGroups(1, 1).size());

        groups.deleteMediaGroup(saved[0]);
        // saved[0] still carries the id of the deleted row, so saving it again is expected to
        // throw rather than insert a new row.
        assertThrows(RuntimeException.class, () -> groups.editMediaGroup(saved[0]));
        assertNull(groups.getMediaGroup(saved[0].getId()));
        // This count holds only if nothing else adds or removes groups between the two reads.
        assertEquals(all.size() - 1, groups.listMediaGroups().size());
    }

    @Test
    public void saveGetListAPageAndDeletePresentations() {
        PresentationService presentations = context.getBean("presentationService", PresentationService.class);
        Presentation[] saved = {new Presentation(), new Presentation(), new Presentation()};
        for (Presentation p : saved) {
            presentations.editPresentation(p);
        }
        saved[0].setName("renamed");
        presentations.editPresentation(saved[0]);
        assertEquals("renamed", presentations.getPresentation(saved[0].getId()).getName());

        List<Presentation> all = presentations.listPresentations();
        assertEquals(all.get(1).getId(), presentations.listPresentations(1, 1).get(0).getId());
        assertEquals(1, presentations.listPresentations(1, 1).size());

        presentations.deletePresentation(saved[0]);
        // As with media groups, saving a deleted presentation that still has its id is expected to
        // throw.
        assertThrows(RuntimeException.class, () -> presentations.editPresentation(saved[0]));
        assertNull(presentations.getPresentation(saved[0].getId()));
        assertEquals(all.size() - 1, presentations.listPresentations().size());
    }
}
