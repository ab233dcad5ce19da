/*
 * Service contract for presentations; the tests use editPresentation both to insert a new
 * presentation and to rename a saved one.
 */
package com.talrabex.webadmin.service;

import com.talrabex.webadmin.domain.Presentation;

import java.util.List;

public interface PresentationService {

    Presentation getPresentation(Integer id);

    void editPresentation(Presentation p);

    List<Presentation> listPresentations();

    List<Presentation> listPresentations(Integer offset, Integer resultSize);

    void deletePresentation(Presentation pres);
}
