package se.synenia.prenly.domain.di.module

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Module

/**
 * Scans the domain package; its generated definitions are in
 * org.koin.ksp.generated.DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt.
 */
@ComponentScan("se.synenia.prenly.domain")
@Module
class DomainKoinModule
